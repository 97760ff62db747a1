/*
 * Resolves a relative path against a base directory read from a system property whose key the
 * static initializer computes once.
 */
package com.jetbrains.ls.licensing;

import java.io.File;

/**
 * Utility class for retrieving system paths
 */
public class SystemPaths {
  public static int counter;
  private final static String directoryPropertyKey;

  public static String getBaseDirectory() {
    final String baseDirectory = System.getProperty(directoryPropertyKey);
    // When mode is 0, an unset property becomes "" so resolvePath can call equals on it; otherwise
    // the raw value, possibly null, is returned.
    return ApiClient.mode != 0 || baseDirectory != null ? baseDirectory : "";
  }

  public static String resolvePath(String relativePath) {
    String baseDirectory = getBaseDirectory();
    if (ApiClient.mode != 0) {
      return baseDirectory;
    }
    if (baseDirectory.equals("")) {
      return relativePath;
    }
    StringBuilder stringBuilder = new StringBuilder();
    // For example, base "/opt/ls" and "keys/a.txt" give "/opt/ls/keys/a.txt" where File.separator
    // is "/".
    String resolved = stringBuilder.append(baseDirectory).append(File.separator).append(relativePath).toString();
    return resolved;
  }

  static {
    String temp = "";

    char[] strArr = temp.toCharArray();

    int i = 0, char_len = strArr.length;

    // Uses the same index-mod-5 XOR as the licensing clients, with keys 67, 34, 101, 19 and 122,
    // and stores the interned result in the final field.
    while (char_len > i) {

      switch (i % 5) {
        case 0:
          strArr[i] ^= 67;
          break;
        case 1:
          strArr[i] ^= 34;
          break;
        case 2:
          strArr[i] ^= 101;
          break;
        case 3:
          strArr[i] ^= 19;
          break;
        default:
          strArr[i] ^= 122;
          break;
      }
      ++i;
    }

    directoryPropertyKey = new String(strArr).intern();
  }
}
