// Stand-in for the host's class: which IDE this is. The stand-in is the Python IDE itself.
package com.intellij.util;

public final class PlatformUtils {
  public static boolean isPyCharm() {
    return true;
  }
}
