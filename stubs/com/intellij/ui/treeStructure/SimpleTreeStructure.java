// Stand-in for the host's class: the structure a tree builder shows, from its root element.
package com.intellij.ui.treeStructure;

public abstract class SimpleTreeStructure {
  public abstract Object getRootElement();
}
