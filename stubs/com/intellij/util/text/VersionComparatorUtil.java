// Stand-in for the host's class: compares version strings part by part, numbers as numbers.
package com.intellij.util.text;

import java.math.BigInteger;
import java.util.Comparator;

public class VersionComparatorUtil {
  public static final Comparator<String> COMPARATOR = VersionComparatorUtil::compare;

  public static int compare(String v1, String v2) {
    String[] parts1 = v1 == null ? new String[0] : v1.split("[._\\-]");
    String[] parts2 = v2 == null ? new String[0] : v2.split("[._\\-]");
    for (int i = 0; i < Math.max(parts1.length, parts2.length); i++) {
      String p1 = i < parts1.length ? parts1[i] : "";
      String p2 = i < parts2.length ? parts2[i] : "";
      // Words compare as plain text here, so 1.0-beta outranks 1.0, an order the host reverses.
      int result = p1.matches("\\d+") && p2.matches("\\d+") ? new BigInteger(p1).compareTo(new BigInteger(p2)) : p1.compareTo(p2);
      if (result != 0) return result;
    }
    return 0;
  }
}
