/*
 * Sets up the environment of processes run under coverage.py and turns recorded data into HTML.
 * addCoverageFileEnv points coverage.py at a data file through its environment variable,
 * addRunCoverageEnv sets the flag named by the run-configuration extension, and generateReport
 * reuses addCoverageFileEnv so each "coverage html" process reads its own suite's data file.
 */
package com.jetbrains.python.coverage;

import com.intellij.coverage.CoverageSuite;
import com.intellij.coverage.CoverageSuitesBundle;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.ui.Messages;
import com.jetbrains.python.PythonHelper;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * Environment of runs under coverage.py, and its HTML report.
 */
public final class PyCoverageUtil {
  /**
   * coverage.py's own variable naming its data file
   */
  private static final String COVERAGE_FILE = "COVERAGE_FILE";

  private PyCoverageUtil() {
  }

  /**
   * Map.put replaces any COVERAGE_FILE already in the command's environment.
   */
  public static void addCoverageFileEnv(@NotNull final GeneralCommandLine cmd, @NotNull final String coverageFilePath) {
    cmd.getEnvironment().put(COVERAGE_FILE, coverageFilePath);
  }

  public static void addRunCoverageEnv(@NotNull final GeneralCommandLine cmd) {
    cmd.getEnvironment().put(PythonCoverageRunConfigurationExtension.RUN_COVERAGE, "true");
  }

  /**
   * Runs "coverage html" on each suite's data file, into "htmlcov" beside it.
   */
  public static void generateReport(@NotNull final Project project, @NotNull final DataContext dataContext,
                                    @NotNull final CoverageSuitesBundle currentSuite) {
    for (final CoverageSuite suite : currentSuite.getSuites()) {
      final File dataFile = new File(suite.getCoverageDataFileName());
      final GeneralCommandLine cmd = new GeneralCommandLine();
      // The project SDK's interpreter runs the coverage helper, so the command reads as
      // interpreter, helper, html, -d, then the output folder; e.g. data file /tmp/run/.coverage
      // puts the report in /tmp/run/htmlcov.
      cmd.setExePath(ProjectRootManager.getInstance(project).getProjectSdk().getHomePath());
      cmd.getParametersList().add(PythonHelper.COVERAGE.asParamString());
      cmd.getParametersList().add("html");
      cmd.getParametersList().add("-d");
      cmd.getParametersList().add(new File(dataFile.getParentFile(), "htmlcov").getPath());
      addCoverageFileEnv(cmd, dataFile.getPath());
      try {
        final Process process = cmd.createProcess();
        try {
          // Blocks the calling thread until the report process exits; the finally destroys the
          // process even when the wait is interrupted.
          process.waitFor();
        }
        finally {
          process.destroy();
        }
      }
      catch (ExecutionException | InterruptedException e) {
        Messages.showErrorDialog(project, e.getMessage(), "Coverage Report");
      }
    }
  }
}
