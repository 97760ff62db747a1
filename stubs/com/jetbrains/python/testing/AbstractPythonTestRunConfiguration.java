// Stand-in for the host's class: a run configuration of Python tests.
package com.jetbrains.python.testing;

import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.openapi.project.Project;
import com.jetbrains.python.run.AbstractPythonRunConfiguration;

public abstract class AbstractPythonTestRunConfiguration<T extends AbstractPythonTestRunConfiguration<T>> extends AbstractPythonRunConfiguration<T> {
  public enum TestType {
    TEST_SCRIPT
  }

  protected AbstractPythonTestRunConfiguration(Project project, ConfigurationFactory factory) {
    super(project, factory);
  }

  /**
   * Ignored in this stub; the host's class stores the test type.
   */
  public void setTestType(TestType testType) {
  }

  public void setScriptName(String scriptName) {
  }
}
