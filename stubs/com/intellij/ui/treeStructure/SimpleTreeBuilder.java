// Stand-in for the host's class: a tree builder of SimpleNodes.
package com.intellij.ui.treeStructure;

import com.intellij.ide.util.treeView.AbstractTreeBuilder;

import java.util.Comparator;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;

public class SimpleTreeBuilder extends AbstractTreeBuilder {
  public SimpleTreeBuilder(JTree tree, DefaultTreeModel treeModel, SimpleTreeStructure treeStructure, Comparator<Object> comparator) {
    super(tree, treeModel, treeStructure, comparator);
  }
}
