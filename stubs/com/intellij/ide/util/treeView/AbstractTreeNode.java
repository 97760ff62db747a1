// Stand-in for the host's class: a node of the project view, over a value.
package com.intellij.ide.util.treeView;

import com.intellij.openapi.project.Project;

public abstract class AbstractTreeNode<T> {
  private final T myValue;

  protected AbstractTreeNode(Project project, T value) {
    myValue = value;
  }

  public T getValue() {
    return myValue;
  }
}
