// Stand-in for the host's class: compares version strings part by part, numbers as numbers.
package com.intellij.webcore.packaging;

import java.util.Comparator;

public class PackageVersionComparator {
  public static final Comparator<String> VERSION_COMPARATOR = (v1, v2) -> {
    String[] p1 = v1.split("\\."), p2 = v2.split("\\.");
    for (int i = 0; i < Math.max(p1.length, p2.length); i++) {
      String a = i < p1.length ? p1[i] : "0", b = i < p2.length ? p2[i] : "0";
      int c = a.matches("\\d+") && b.matches("\\d+") ? Long.compare(Long.parseLong(a), Long.parseLong(b)) : a.compareTo(b);
      if (c != 0) return c;
    }
    return 0;
  };
}
