// Stand-in for the host's class: a run configuration of unittest tests; the stand-in does not run it.
package com.jetbrains.python.testing.unittest;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.Executor;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.RunProfileState;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.project.Project;
import com.jetbrains.python.testing.AbstractPythonTestRunConfiguration;
import org.jetbrains.annotations.NotNull;

public class PythonUnitTestRunConfiguration extends AbstractPythonTestRunConfiguration<PythonUnitTestRunConfiguration> {
  public PythonUnitTestRunConfiguration(Project project, ConfigurationFactory factory) {
    super(project, factory);
  }

  @Override
  protected SettingsEditor<PythonUnitTestRunConfiguration> createConfigurationEditor() {
    return null;
  }

  @Override
  public RunProfileState getState(@NotNull Executor executor, @NotNull ExecutionEnvironment env) throws ExecutionException {
    // Always fails in this stub; the host's class returns a state that runs the tests.
    throw new ExecutionException("The host's test runner is not available");
  }
}
