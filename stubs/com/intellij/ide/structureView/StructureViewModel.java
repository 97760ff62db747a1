// Stand-in for the host's interface: the tree a structure view shows.
package com.intellij.ide.structureView;

import org.jetbrains.annotations.NotNull;

public interface StructureViewModel {
  @NotNull
  StructureViewTreeElement getRoot();
}
