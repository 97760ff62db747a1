// Stand-in for the host's class: opens URLs in the browser (here: says which, on stdout).
package com.intellij.ide;

public final class BrowserUtil {
  public static void browse(String url) {
    System.out.println("[browser] " + url);
  }
}
