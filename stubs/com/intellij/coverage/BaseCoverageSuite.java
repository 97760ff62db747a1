// Stand-in for the host's class: a suite over one data file, read by its runner once.
package com.intellij.coverage;

import com.intellij.openapi.project.Project;
import com.intellij.rt.coverage.data.ProjectData;

import java.io.File;

public abstract class BaseCoverageSuite implements CoverageSuite {
  private final CoverageFileProvider myFileProvider;
  private final CoverageRunner myRunner;
  private ProjectData myData;

  protected BaseCoverageSuite() {
    this(null, null, 0, false, false, false, null, null);
  }

  /**
   * Keeps only the file provider and runner; name, timestamp, flags and project are ignored,
   * unlike the platform's suite.
   */
  protected BaseCoverageSuite(String name, CoverageFileProvider fileProvider, long lastCoverageTimeStamp, boolean coverageByTestEnabled,
                              boolean tracingEnabled, boolean trackTestFolders, CoverageRunner coverageRunner, Project project) {
    myFileProvider = fileProvider;
    myRunner = coverageRunner;
  }

  @Override
  public String getCoverageDataFileName() {
    return myFileProvider == null ? null : myFileProvider.getCoverageDataFilePath();
  }

  @Override
  public ProjectData getCoverageData() {
    if (myData == null) myData = myRunner.loadCoverageData(new File(getCoverageDataFileName()), this);
    return myData;
  }
}
