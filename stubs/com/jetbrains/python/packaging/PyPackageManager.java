// Stand-in for the host's class: an interpreter's packages. Nothing is known installed and nothing can be installed here.
package com.jetbrains.python.packaging;

import com.intellij.execution.ExecutionException;
import com.intellij.openapi.projectRoots.Sdk;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PyPackageManager {
  private final Sdk mySdk;

  private PyPackageManager(Sdk sdk) {
    mySdk = sdk;
  }

  @NotNull
  public static PyPackageManager getInstance(@NotNull Sdk sdk) {
    return new PyPackageManager(sdk);
  }

  @Nullable
  public PyPackage findPackage(@NotNull String name, boolean cachedOnly) throws ExecutionException {
    return null;
  }

  public void install(@NotNull String requirement) throws ExecutionException {
    throw new ExecutionException("Cannot install " + requirement + ": the host's package manager is not available");
  }

  public void install(@NotNull java.util.List<PyRequirement> requirements, @NotNull java.util.List<String> extraArgs) throws ExecutionException {
    throw new ExecutionException("Cannot install " + requirements + ": the host's package manager is not available");
  }

  public void refresh() {
  }
}
