// Stand-in for the host's interface: changes the project view's nodes.
package com.intellij.ide.projectView;

import com.intellij.ide.util.treeView.AbstractTreeNode;
import org.jetbrains.annotations.NotNull;

import java.util.Collection;

public interface TreeStructureProvider {
  @NotNull
  Collection<AbstractTreeNode> modify(@NotNull AbstractTreeNode parent, @NotNull Collection<AbstractTreeNode> children, ViewSettings settings);

  Object getData(Collection<AbstractTreeNode> selected, String dataName);
}
