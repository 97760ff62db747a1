// Stand-in for the host's class: settings of the test-runner console of a Python test configuration.
package com.jetbrains.python.testing;

import com.intellij.execution.Executor;
import com.intellij.execution.configurations.RunConfiguration;

public class PythonTRunnerConsoleProperties {
  public PythonTRunnerConsoleProperties(RunConfiguration configuration, Executor executor, boolean isEditable) {
  }
}
