// Stand-in for the host's class: a Swing tree of SimpleNodes; selecting one calls its handleSelection.
package com.intellij.ui.treeStructure;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class SimpleTree extends JTree {
  private final DefaultTreeModel myBuilderModel = new DefaultTreeModel(new DefaultMutableTreeNode());

  public SimpleTree() {
    setModel(myBuilderModel);
    addTreeSelectionListener(e -> {
      Object node = e.getPath().getLastPathComponent();
      Object element = node instanceof DefaultMutableTreeNode ? ((DefaultMutableTreeNode)node).getUserObject() : null;
      if (element instanceof SimpleNode && e.isAddedPath()) ((SimpleNode)element).handleSelection(this);
    });
  }

  public DefaultTreeModel getBuilderModel() {
    return myBuilderModel;
  }

  public void setMinSizeInRows(int rows) {
    setVisibleRowCount(rows);
  }
}
