// Stand-in for the host's class: a run configuration of Python tests.
package com.jetbrains.python.testing;

import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.openapi.project.Project;
import com.jetbrains.python.run.AbstractPythonRunConfiguration;

public abstract class AbstractPythonTestRunConfiguration<T extends AbstractPythonTestRunConfiguration<T>> extends AbstractPythonRunConfiguration<T> {
  public enum TestType {
    TEST_FOLDER, TEST_SCRIPT, TEST_CLASS, TEST_METHOD, TEST_FUNCTION
  }

  private TestType myTestType = TestType.TEST_SCRIPT;
  private String myScriptName;

  protected AbstractPythonTestRunConfiguration(Project project, ConfigurationFactory factory) {
    super(project, factory);
  }

  public TestType getTestType() {
    return myTestType;
  }

  public void setTestType(TestType testType) {
    myTestType = testType;
  }

  public String getScriptName() {
    return myScriptName;
  }

  public void setScriptName(String scriptName) {
    myScriptName = scriptName;
  }
}
