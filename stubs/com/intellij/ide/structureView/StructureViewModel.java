// Stand-in for the host's interface: the tree a structure view shows.
package com.intellij.ide.structureView;

import com.intellij.ide.util.treeView.smartTree.Sorter;

import org.jetbrains.annotations.NotNull;

public interface StructureViewModel {
  @NotNull
  StructureViewTreeElement getRoot();

  Object getCurrentEditorElement();

  @NotNull
  Sorter[] getSorters();

  interface ElementInfoProvider extends StructureViewModel {
    boolean isAlwaysShowsPlus(StructureViewTreeElement element);

    boolean isAlwaysLeaf(StructureViewTreeElement element);
  }
}
