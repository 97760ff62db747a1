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

  @NotNull
  public static String[] toStringArray(@NotNull java.util.Collection<String> collection) {
    return collection.toArray(EMPTY_STRING_ARRAY);
  }

  /** The elements of both arrays, in an array of the first's type. */
  @NotNull
  public static <T> T[] mergeArrays(@NotNull T[] a1, @NotNull T[] a2) {
    // A new array is always made here, while the host returns the other array itself when one of
    // the two is empty.
    T[] result = Arrays.copyOf(a1, a1.length + a2.length);
    System.arraycopy(a2, 0, result, a1.length, a2.length);
    return result;
  }


  public static <T> T[] reverseArray(T[] array) {
    T[] result = array.clone();
    for (int i = 0; i < array.length; i++) result[i] = array[array.length - 1 - i];
    return result;
  }


  @NotNull
  public static Object[] toObjectArray(@NotNull java.util.Collection<?> collection) {
    return collection.toArray();
  }
}
