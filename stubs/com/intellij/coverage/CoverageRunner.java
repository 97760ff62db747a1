// Stand-in for the host's class: reads the data a coverage tool wrote; runners are made once per class.
package com.intellij.coverage;

import com.intellij.rt.coverage.data.ProjectData;
import com.intellij.util.PathMappingSettings;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public abstract class CoverageRunner {
  private static final Map<Class<?>, CoverageRunner> INSTANCES = new HashMap<Class<?>, CoverageRunner>();

  public static synchronized <T extends CoverageRunner> T getInstance(Class<T> runnerClass) {
    return runnerClass.cast(INSTANCES.computeIfAbsent(runnerClass, c -> {
      try {
        return (CoverageRunner)c.getDeclaredConstructor().newInstance();
      }
      catch (ReflectiveOperationException e) {
        throw new IllegalStateException(e);
      }
    }));
  }

  public abstract ProjectData loadCoverageData(File sessionDataFile, CoverageSuite baseCoverageSuite);

  public abstract String getPresentableName();

  public abstract String getId();

  public abstract String getDataFileExtension();

  public abstract boolean acceptsCoverageEngine(CoverageEngine engine);

  /** How paths in remote data map to local ones (runners of remote data use it). */
  public void setPathMapper(PathMappingSettings mapping) {
  }
}
