/*
 * Project-level coverage annotator for Python: it keeps SimpleCoverageAnnotator's behaviour and
 * adds getInstance, which fetches the project's service instance.
 */
package com.jetbrains.python.coverage;

import com.intellij.coverage.SimpleCoverageAnnotator;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

/**
 * Coverage figures of Python files and folders.
 */
public class PyCoverageAnnotator extends SimpleCoverageAnnotator {
  public PyCoverageAnnotator(@NotNull final Project project) {
    super(project);
  }

  @NotNull
  public static PyCoverageAnnotator getInstance(@NotNull final Project project) {
    return ServiceManager.getService(project, PyCoverageAnnotator.class);
  }
}
