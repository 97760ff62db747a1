// Stand-in for the host's class: object helpers.
package com.intellij.util;

public final class ObjectUtils {
  public static <T> T assertNotNull(T t) {
    if (t == null) throw new AssertionError("null");
    return t;
  }
}
