// Stand-in for the host's interface: an order the user may pick for a structure tree.
package com.intellij.ide.util.treeView.smartTree;

public interface Sorter {
  Sorter ALPHA_SORTER = new Sorter() {
  };
}
