// Stand-in for the host's class: array helpers.
package com.intellij.util;

import java.util.Arrays;

public class ArrayUtil {
  public static final Object[] EMPTY_OBJECT_ARRAY = new Object[0];

  @SafeVarargs
  public static <T> boolean contains(T o, T... array) {
    return Arrays.asList(array).contains(o);
  }

  public static <T> T[] reverseArray(T[] array) {
    T[] result = array.clone();
    for (int i = 0; i < array.length; i++) result[i] = array[array.length - 1 - i];
    return result;
  }
}
