// Stand-in for the host's class: which operating system this is.
package com.intellij.openapi.util;

public final class SystemInfo {
  private static final String OS = System.getProperty("os.name").toLowerCase();
  public static final boolean isWindows = OS.startsWith("windows");
  public static final boolean isOS2 = OS.startsWith("os/2");
  public static final boolean isLinux = OS.startsWith("linux");
  public static final boolean isFileSystemCaseSensitive = !isWindows && !OS.startsWith("mac");
  public static final boolean isUnix = !isWindows && !isOS2;
}
