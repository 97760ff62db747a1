// Stand-in for the host's class: coverage settings of run configurations.
package com.intellij.coverage;

import com.intellij.execution.configurations.RunConfigurationBase;
import com.intellij.execution.configurations.RunnerSettings;
import com.intellij.execution.configurations.coverage.CoverageEnabledConfiguration;
import com.intellij.execution.process.ProcessHandler;

import org.jdom.Element;

public final class CoverageHelper {
  public static void resetCoverageSuit(RunConfigurationBase configuration) {
  }

  /** Nothing to watch here: the data file is read when asked for. */
  public static void attachToProcess(RunConfigurationBase configuration, ProcessHandler handler, RunnerSettings runnerSettings) {
  }

  public static void doReadExternal(RunConfigurationBase configuration, Element element) {
    CoverageEnabledConfiguration.getOrCreate(configuration).setTrackTestFolders(Boolean.parseBoolean(element.getAttributeValue("trackTestFolders")));
  }

  public static void doWriteExternal(RunConfigurationBase configuration, Element element) {
    element.setAttribute("trackTestFolders", String.valueOf(CoverageEnabledConfiguration.getOrCreate(configuration).isTrackTestFolders()));
  }
}
