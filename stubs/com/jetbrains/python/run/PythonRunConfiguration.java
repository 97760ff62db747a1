// Stand-in for the host's class: a configuration that runs a Python script with the interpreter.
package com.jetbrains.python.run;

import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.configurations.RunProfileState;
import com.intellij.execution.Executor;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;

public class PythonRunConfiguration extends AbstractPythonRunConfiguration<PythonRunConfiguration> implements PythonRunConfigurationParams {
  private String myScriptName;

  public PythonRunConfiguration(Project project, ConfigurationFactory factory) {
    super(project, factory);
  }

  @Override
  public AbstractPythonRunConfigurationParams getBaseParams() {
    return this;
  }

  public void setScriptName(String scriptName) {
    myScriptName = scriptName;
  }

  @Override
  protected SettingsEditor<PythonRunConfiguration> createConfigurationEditor() {
    // This stub has no settings editor and gives null, where the host gives one.
    return null;
  }

  @Override
  public RunProfileState getState(@NotNull Executor executor, @NotNull ExecutionEnvironment env) {
    return new PythonCommandLineState(this, env) {
      @Override
      protected void buildCommandLineParameters(GeneralCommandLine commandLine) {
        if (!getWorkingDirectory().isEmpty()) commandLine.setWorkDirectory(getWorkingDirectory());
        commandLine.getParametersList().getParamsGroup(GROUP_EXE_OPTIONS).addParametersString(getInterpreterOptions());
        // Only the interpreter options and the script path are added here; this stub has no
        // script-parameters setting.
        commandLine.getParametersList().getParamsGroup(GROUP_SCRIPT).addParameter(myScriptName);
      }
    };
  }
}
