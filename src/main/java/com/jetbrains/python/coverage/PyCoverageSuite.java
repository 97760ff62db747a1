package com.jetbrains.python.coverage;

import com.intellij.coverage.BaseCoverageSuite;
import com.intellij.coverage.CoverageEngine;
import com.intellij.coverage.CoverageFileProvider;
import com.intellij.coverage.CoverageRunner;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.Nullable;

/**
 * Coverage data of one Python run, read from its coverage.py data file; paths in it are relative to the working directory.
 */
public class PyCoverageSuite extends BaseCoverageSuite {
  private final CoverageEngine myEngine;
  @Nullable
  private final String myWorkingDirectory;

  public PyCoverageSuite(final CoverageEngine engine) {
    myEngine = engine;
    myWorkingDirectory = null;
  }

  public PyCoverageSuite(final String name, final CoverageFileProvider fileProvider, final long lastCoverageTimeStamp,
                         final boolean coverageByTestEnabled, final boolean tracingEnabled, final boolean trackTestFolders,
                         final CoverageRunner coverageRunner, @Nullable final String workingDirectory, final CoverageEngine engine,
                         final Project project) {
    super(name, fileProvider, lastCoverageTimeStamp, coverageByTestEnabled, tracingEnabled, trackTestFolders, coverageRunner, project);
    myEngine = engine;
    myWorkingDirectory = workingDirectory;
  }

  @Override
  public CoverageEngine getCoverageEngine() {
    return myEngine;
  }

  @Nullable
  public String getWorkingDirectory() {
    return myWorkingDirectory;
  }
}
