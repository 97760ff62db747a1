// Stand-in for the host's interface: a new-project generator for a Python web framework.
package com.jetbrains.python.newProject;

import com.intellij.openapi.projectRoots.Sdk;

public interface PyFrameworkProjectGenerator {
  String getFrameworkTitle();

  boolean isFrameworkInstalled(Sdk sdk);

  boolean acceptsRemoteSdk();

  boolean supportsPython3();
}
