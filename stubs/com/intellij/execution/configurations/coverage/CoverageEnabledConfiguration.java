// Stand-in for the host's class: the coverage settings kept on a run configuration, made by the engine that applies.
package com.intellij.execution.configurations.coverage;

import com.intellij.coverage.CoverageEngine;
import com.intellij.coverage.CoverageRunner;
import com.intellij.execution.configurations.RunConfigurationBase;
import com.intellij.openapi.util.Key;
import host.Launcher;

import java.io.File;

public abstract class CoverageEnabledConfiguration {
  private static final Key<CoverageEnabledConfiguration> KEY = Key.create("CoverageEnabledConfiguration");
  private final RunConfigurationBase myConfiguration;
  private CoverageRunner myCoverageRunner;
  private boolean myTrackTestFolders;
  private String myCoverageFilePath;

  protected CoverageEnabledConfiguration(RunConfigurationBase configuration) {
    myConfiguration = configuration;
  }

  /** Made by the first registered coverage engine applicable to the configuration. */
  public static CoverageEnabledConfiguration getOrCreate(RunConfigurationBase configuration) {
    CoverageEnabledConfiguration result = configuration.getUserData(KEY);
    for (Object engine : Launcher.extensions("com.intellij.coverageEngine")) {
      if (result == null && ((CoverageEngine)engine).isApplicableTo(configuration)) {
        result = ((CoverageEngine)engine).createCoverageEnabledConfiguration(configuration);
        configuration.putUserData(KEY, result);
      }
    }
    return result;
  }

  public RunConfigurationBase getConfiguration() {
    return myConfiguration;
  }

  public void setCoverageRunner(CoverageRunner coverageRunner) {
    myCoverageRunner = coverageRunner;
    myCoverageFilePath = null;
  }

  public boolean isTrackTestFolders() {
    return myTrackTestFolders;
  }

  public void setTrackTestFolders(boolean trackTestFolders) {
    myTrackTestFolders = trackTestFolders;
  }

  public boolean isTrackPerTestCoverage() {
    return false;
  }

  /** A data file in the system temporary folder, named after the configuration (or its type), with the runner's extension. */
  protected String createCoverageFile() {
    String extension = myCoverageRunner == null ? "coverage" : myCoverageRunner.getDataFileExtension();
    String name = myConfiguration.getName() == null ? myConfiguration.getFactory().getType().getId() : myConfiguration.getName();
    return new File(System.getProperty("java.io.tmpdir"), name + "." + extension).getPath();
  }

  public String getCoverageFilePath() {
    if (myCoverageFilePath == null) myCoverageFilePath = createCoverageFile();
    return myCoverageFilePath;
  }
}
