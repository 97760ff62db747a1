// Stand-in for the host's class: facts about the operating system.
package com.intellij.openapi.util;

public class SystemInfo {
  private static final String OS = System.getProperty("os.name").toLowerCase();
  public static final boolean isWindows = OS.startsWith("windows");
  public static final boolean isOS2 = OS.startsWith("os/2");
  public static final boolean isLinux = OS.startsWith("linux");
}
