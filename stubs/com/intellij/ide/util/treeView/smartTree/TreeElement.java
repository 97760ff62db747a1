// Stand-in for the host's interface: a node of a structure tree.
package com.intellij.ide.util.treeView.smartTree;

import com.intellij.navigation.ItemPresentation;

import org.jetbrains.annotations.NotNull;

public interface TreeElement {
  @NotNull
  ItemPresentation getPresentation();

  @NotNull
  TreeElement[] getChildren();
}
