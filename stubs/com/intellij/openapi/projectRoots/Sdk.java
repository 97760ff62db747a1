// Stand-in for the host's interface: an SDK (here, a Python interpreter).
package com.intellij.openapi.projectRoots;

import com.intellij.openapi.roots.RootProvider;

import org.jetbrains.annotations.NotNull;

public interface Sdk {
  @NotNull
  RootProvider getRootProvider();

  default String getHomePath() {
    return null;
  }

  default Object getSdkAdditionalData() {
    return null;
  }
}
