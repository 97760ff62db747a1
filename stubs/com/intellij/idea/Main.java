// Stand-in for the host's class: the IDE's entry point; this stand-in never runs headless.
package com.intellij.idea;

public class Main {
  public static boolean isHeadless() {
    return false;
  }
}
