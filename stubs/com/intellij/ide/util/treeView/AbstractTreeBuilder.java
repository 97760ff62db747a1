// Stand-in for the host's class: fills a Swing tree from a tree structure.
package com.intellij.ide.util.treeView;

import com.intellij.openapi.Disposable;
import com.intellij.ui.treeStructure.SimpleNode;
import com.intellij.ui.treeStructure.SimpleTreeStructure;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.jetbrains.annotations.NotNull;

public class AbstractTreeBuilder implements Disposable {
  private final JTree myTree;
  private final DefaultTreeModel myModel;
  private final SimpleTreeStructure myStructure;
  private final Comparator<Object> myComparator;

  protected AbstractTreeBuilder(JTree tree, DefaultTreeModel model, SimpleTreeStructure structure, Comparator<Object> comparator) {
    myTree = tree;
    myModel = model;
    myStructure = structure;
    myComparator = comparator;
  }

  /**
   * Builds the whole tree at once and expands every row, whereas the platform's builder fills
   * nodes lazily as they are expanded.
   */
  public void initRootNode() {
    myModel.setRoot(node((SimpleNode)myStructure.getRootElement()));
    myTree.setModel(myModel);
    for (int row = 0; row < myTree.getRowCount(); row++) myTree.expandRow(row);
  }

  private DefaultMutableTreeNode node(SimpleNode element) {
    DefaultMutableTreeNode result = new DefaultMutableTreeNode(element);
    List<SimpleNode> children = new ArrayList<SimpleNode>(Arrays.asList(element.getChildren()));
    if (myComparator != null) Collections.sort(children, myComparator);
    for (SimpleNode child : children) result.add(node(child));
    return result;
  }

  public <T> void accept(@NotNull Class<T> nodeClass, @NotNull TreeVisitor<T> visitor) {
    for (DefaultMutableTreeNode node : nodes()) {
      if (nodeClass.isInstance(node.getUserObject()) && visitor.visit(nodeClass.cast(node.getUserObject()))) return;
    }
  }

  public void select(Object element) {
    for (DefaultMutableTreeNode node : nodes()) {
      if (node.getUserObject() == element) myTree.setSelectionPath(new TreePath(node.getPath()));
    }
  }

  private List<DefaultMutableTreeNode> nodes() {
    List<DefaultMutableTreeNode> result = new ArrayList<DefaultMutableTreeNode>();
    if (!(myModel.getRoot() instanceof DefaultMutableTreeNode)) return result;
    for (Enumeration<?> e = ((DefaultMutableTreeNode)myModel.getRoot()).preorderEnumeration(); e.hasMoreElements(); ) {
      result.add((DefaultMutableTreeNode)e.nextElement());
    }
    return result;
  }

  @Override
  public void dispose() {
  }
}
