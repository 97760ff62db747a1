// Stand-in for the host's class: SDK helpers; no remote SDK here.
package com.jetbrains.python.sdk;

import com.intellij.openapi.projectRoots.Sdk;

public final class PySdkUtil {
  private PySdkUtil() {
  }

  public static boolean isRemote(Sdk sdk) {
    return PythonSdkType.isRemote(sdk);
  }
}
