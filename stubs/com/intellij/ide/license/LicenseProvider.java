// Stand-in for the host's class: gives the licence provider; none is installed here.
package com.intellij.ide.license;

public abstract class LicenseProvider {
  public static LicenseProvider getInstance() {
    return null;
  }
}
