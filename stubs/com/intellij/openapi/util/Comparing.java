// Stand-in for the host's class: null-safe comparisons.
package com.intellij.openapi.util;

import java.util.Objects;

public class Comparing {
  private Comparing() {
  }

  public static <T> boolean equal(T a, T b) {
    return Objects.equals(a, b);
  }
}
