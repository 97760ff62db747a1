// Stand-in for the host's class: opens a URL; here the URL is printed.
package com.intellij.ide;

public class BrowserUtil {
  public static void browse(String url) {
    System.out.println("[browser] " + url);
  }
}
