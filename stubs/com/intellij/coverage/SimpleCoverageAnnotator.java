// Stand-in for the host's class: an annotator keyed by file path.
package com.intellij.coverage;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtil;

public abstract class SimpleCoverageAnnotator implements CoverageAnnotator {
  private final Project myProject;

  protected SimpleCoverageAnnotator(Project project) {
    myProject = project;
  }

  public static String getFilePath(String filePath) {
    return FileUtil.toSystemIndependentName(filePath);
  }

  public Project getProject() {
    return myProject;
  }
}
