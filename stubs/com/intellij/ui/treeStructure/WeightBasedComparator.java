// Stand-in for the host's class: orders nodes by weight, then (if asked) by their text.
package com.intellij.ui.treeStructure;

import java.util.Comparator;

public class WeightBasedComparator implements Comparator<Object> {
  private final boolean myCompareToString;

  public WeightBasedComparator(boolean compareToString) {
    myCompareToString = compareToString;
  }

  @Override
  public int compare(Object o1, Object o2) {
    int w1 = o1 instanceof SimpleNode ? ((SimpleNode)o1).getWeight() : 0;
    int w2 = o2 instanceof SimpleNode ? ((SimpleNode)o2).getWeight() : 0;
    if (w1 != w2) return w1 - w2;
    return myCompareToString ? String.valueOf(o1).compareTo(String.valueOf(o2)) : 0;
  }
}
