// Stand-in for the host's class: the project's roots and SDK (the one Python SDK here).
package com.intellij.openapi.roots;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.jetbrains.python.sdk.PythonSdkType;

import org.jetbrains.annotations.NotNull;

public class ProjectRootManager {
  private final Project myProject;

  private ProjectRootManager(Project project) {
    myProject = project;
  }

  @NotNull
  public static ProjectRootManager getInstance(@NotNull Project project) {
    return new ProjectRootManager(project);
  }

  @NotNull
  public ProjectFileIndex getFileIndex() {
    return new ProjectFileIndex(myProject);
  }

  public Sdk getProjectSdk() {
    return PythonSdkType.findPythonSdk(null);
  }
}
