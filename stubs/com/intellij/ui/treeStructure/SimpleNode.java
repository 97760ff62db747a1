// Stand-in for the host's class: a node of a simple tree, which shows its presentation.
package com.intellij.ui.treeStructure;

import com.intellij.ide.projectView.PresentationData;

import java.awt.event.InputEvent;

public abstract class SimpleNode {
  public static final SimpleNode[] NO_CHILDREN = new SimpleNode[0];

  protected SimpleNode() {
    this(null);
  }

  /**
   * The parent is dropped here, while the host keeps it as the node's parent.
   */
  protected SimpleNode(SimpleNode parent) {
  }

  public abstract SimpleNode[] getChildren();

  protected void update(PresentationData presentation) {
  }

  public int getWeight() {
    return 10;
  }

  public void handleSelection(SimpleTree tree) {
  }

  public void handleDoubleClickOrEnter(SimpleTree tree, InputEvent inputEvent) {
  }

  @Override
  public String toString() {
    PresentationData presentation = new PresentationData();
    update(presentation);
    return String.valueOf(presentation.getPresentableText());
  }
}
