/*
 * Holds one coverage suite for the Python coverage engine: the engine that produced it and,
 * optionally, the working directory of the run, which callers use to resolve the relative file
 * paths in the data file. The full constructor passes the other run settings to the base suite;
 * the one-argument constructor sets only the engine.
 */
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
  /**
   * Returned by getCoverageEngine as given, so each suite reports the engine it was created with.
   */
  private final CoverageEngine engine;
  @Nullable
  private final String workingDirectory;

  /**
   * Leaves the working directory null, so getWorkingDirectory returns null for suites built this
   * way.
   */
  public PyCoverageSuite(final CoverageEngine engine) {
    this.engine = engine;
    workingDirectory = null;
  }

  public PyCoverageSuite(final String name, final CoverageFileProvider fileProvider, final long lastCoverageTimeStamp,
                         final boolean coverageByTestEnabled, final boolean tracingEnabled, final boolean trackTestFolders,
                         final CoverageRunner coverageRunner, @Nullable final String workingDirectory, final CoverageEngine engine,
                         final Project project) {
    super(name, fileProvider, lastCoverageTimeStamp, coverageByTestEnabled, tracingEnabled, trackTestFolders, coverageRunner, project);
    this.engine = engine;
    this.workingDirectory = workingDirectory;
  }

  @Override
  public CoverageEngine getCoverageEngine() {
    return engine;
  }

  @Nullable
  public String getWorkingDirectory() {
    return workingDirectory;
  }
}
