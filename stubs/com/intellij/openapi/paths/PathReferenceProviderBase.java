// Stand-in for the host's class: finds paths in text.
package com.intellij.openapi.paths;

public class PathReferenceProviderBase {
  /** The end of the path that starts at the offset: before a query, an anchor or a blank. */
  public static int getLastPosOfURL(int offset, String url) {
    for (int i = offset; i < url.length(); i++) {
      char c = url.charAt(i);
      if (c == '?' || c == '#' || Character.isWhitespace(c)) return i;
    }
    return -1;
  }
}
