// Stand-in for the host's class: remote interpreters; none here, so there is no manager.
package com.jetbrains.python.remote;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.util.Key;
import com.intellij.util.PathMappingSettings;

import java.util.List;

public abstract class PythonRemoteInterpreterManager {
  public static final Key<PathMappingSettings> ADDITIONAL_MAPPINGS = Key.create("ADDITIONAL_MAPPINGS");

  public static PythonRemoteInterpreterManager getInstance() {
    // This stub always gives null, so any caller falls into its no-manager path; the host gives
    // the installed manager.
    return null;
  }

  public abstract void copyFromRemote(Sdk sdk, Project project, PyRemoteSdkCredentials credentials,
                                      List<PathMappingSettings.PathMapping> mappings);

  /** No remote-interpreter support is installed. */
  public static class PyRemoteInterpreterRuntimeException extends RuntimeException {
    public PyRemoteInterpreterRuntimeException() {
      super("Remote interpreter can't be executed. Please enable the Remote Hosts Access plugin.");
    }
  }
}
