// Stand-in for the host's class: package-management helpers.
package com.jetbrains.python.packaging;

import com.intellij.openapi.projectRoots.Sdk;

public final class PyPackageUtil {
  private PyPackageUtil() {
  }

  /** Local interpreters can have packages installed. */
  public static boolean packageManagementEnabled(Sdk sdk) {
    return sdk != null;
  }
}
