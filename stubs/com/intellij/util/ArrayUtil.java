// Stand-in for the host's class: array helpers.
package com.intellij.util;

import org.jetbrains.annotations.NotNull;

import java.util.Arrays;

public class ArrayUtil {
  public static final Object[] EMPTY_OBJECT_ARRAY = new Object[0];

  @SafeVarargs
  public static <T> boolean contains(T o, T... array) {
    return Arrays.asList(array).contains(o);
  }

  public static final String[] EMPTY_STRING_ARRAY = new String[0];

  @org.jetbrains.annotations.NotNull
  public static String[] mergeArrays(@NotNull String[] a1, @NotNull String[] a2) {
    String[] result = Arrays.copyOf(a1, a1.length + a2.length);
    System.arraycopy(a2, 0, result, a1.length, a2.length);
    return result;
  }
}
