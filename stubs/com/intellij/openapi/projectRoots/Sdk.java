// Stand-in for the host's interface: an SDK (here, a Python interpreter).
package com.intellij.openapi.projectRoots;

import com.intellij.openapi.roots.RootProvider;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface Sdk {
  @NotNull
  RootProvider getRootProvider();

  /** The interpreter's path. */
  @Nullable
  String getHomePath();

  default Object getSdkAdditionalData() {
    return null;
  }
}
