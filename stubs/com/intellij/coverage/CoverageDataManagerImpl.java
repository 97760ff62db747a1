// Stand-in for the host's class: the coverage suites of a project.
package com.intellij.coverage;

import com.intellij.execution.configurations.RunConfigurationBase;

public class CoverageDataManagerImpl {
  public static void processGatheredCoverage(RunConfigurationBase configuration) {
  }
}
