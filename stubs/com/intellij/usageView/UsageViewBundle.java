// Stand-in for the host's class: texts of the usage view.
package com.intellij.usageView;

public class UsageViewBundle {
  public static String getReferencesString(int usagesCount, int filesCount) {
    return "(" + usagesCount + " references in " + filesCount + " files)";
  }
}
