// Stand-in for the host's interface: the coverage data of one run.
package com.intellij.coverage;

import com.intellij.rt.coverage.data.ProjectData;

public interface CoverageSuite {
  String getCoverageDataFileName();

  CoverageEngine getCoverageEngine();

  ProjectData getCoverageData();
}
