// Stand-in for the host's class: licence-wide flags.
package com.intellij.licensing.data;

public class LicenseFlags {
  public static boolean reportVersion;
}
