// Stand-in for the host's class: a licence is refused.
package com.intellij.ide.license;

public class LicenseException extends Exception {
  public LicenseException(String message) {
    super(message);
  }

  public LicenseException(String message, String detail) {
    super(detail == null ? message : message + ": " + detail);
  }
}
