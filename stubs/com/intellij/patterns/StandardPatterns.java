// Stand-in for the host's class: entry to patterns of plain objects.
package com.intellij.patterns;

public class StandardPatterns {
  public static StringPattern string() {
    return new StringPattern();
  }

  /** Matches what any of the patterns matches. */
  @SafeVarargs
  public static <T> ElementPattern<T> or(ElementPattern<? extends T>... patterns) {
    return o -> {
      for (ElementPattern<? extends T> pattern : patterns) {
        if (pattern.accepts(o)) return true;
      }
      return false;
    };
  }
}
