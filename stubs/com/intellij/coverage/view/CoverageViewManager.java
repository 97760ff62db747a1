// Stand-in for the host's class: the coverage view.
package com.intellij.coverage.view;

public class CoverageViewManager {
  /** The view's settings. */
  public static class StateBean {
  }
}
