// Stand-in for the host's class: path helpers.
package com.intellij.util;

public final class PathUtil {
  /** A name with no separator and none of the characters file systems refuse. */
  public static boolean isValidFileName(String fileName) {
    return !fileName.isEmpty() && fileName.chars().noneMatch(c -> "/\\:*?\"<>|".indexOf(c) >= 0 || c == 0);
  }
}
