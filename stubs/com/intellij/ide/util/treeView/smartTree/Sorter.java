// Stand-in for the host's interface: an ordering of structure tree nodes.
package com.intellij.ide.util.treeView.smartTree;

public interface Sorter {
  Sorter ALPHA_SORTER = new Sorter() {
  };
}
