// Stand-in for the host's interface: a run configuration as the project keeps it.
package com.intellij.execution;

import com.intellij.execution.configurations.RunConfiguration;

public interface RunnerAndConfigurationSettings {
  RunConfiguration getConfiguration();
}
