package com.jetbrains.appengine.util;

import java.util.Set;

import org.jetbrains.annotations.Nullable;

public class StringUtils {
  private StringUtils() {
  }

  /** The first string of the first set that the second set holds too, or null. */
  @Nullable
  public static String intersection(Set<String> first, Set<String> second) {
    for (String s : first) {
      if (second.contains(s)) return s;
    }
    return null;
  }
}
