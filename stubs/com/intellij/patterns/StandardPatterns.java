// Stand-in for the host's class: entry to patterns of plain objects.
package com.intellij.patterns;

public class StandardPatterns {
  public static StringPattern string() {
    return new StringPattern();
  }
}
