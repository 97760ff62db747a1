// Stand-in for the host's class: how serious a highlighted problem is.
package com.intellij.lang.annotation;

import org.jetbrains.annotations.NotNull;

public class HighlightSeverity {
  public static final HighlightSeverity WEAK_WARNING = new HighlightSeverity("WEAK_WARNING");
  public static final HighlightSeverity WARNING = new HighlightSeverity("WARNING");
  public static final HighlightSeverity ERROR = new HighlightSeverity("ERROR");

  private final String myName;

  /**
   * Name only; the platform's constructor also takes a rank.
   */
  public HighlightSeverity(@NotNull String name) {
    myName = name;
  }

  @Override
  public String toString() {
    return myName;
  }
}
