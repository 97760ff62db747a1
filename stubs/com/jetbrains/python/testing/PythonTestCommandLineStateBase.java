// Stand-in for the host's class: runs a Python test configuration: the runner helper, the parameters before the test
// specs, the specs, those after; its TeamCity messages go to the test runner (here, stdout).
package com.jetbrains.python.testing;

import com.intellij.execution.Executor;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.configurations.ParamsGroup;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.jetbrains.python.PythonHelper;
import com.jetbrains.python.run.AbstractPythonRunConfiguration;
import com.jetbrains.python.run.PythonCommandLineState;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public abstract class PythonTestCommandLineStateBase extends PythonCommandLineState {
  protected PythonTestCommandLineStateBase(AbstractPythonRunConfiguration configuration, ExecutionEnvironment env) {
    super(configuration, env);
  }

  protected abstract PythonHelper getRunner();

  protected abstract List<String> getTestSpecs();

  protected void addBeforeParameters(GeneralCommandLine cmd) {
  }

  protected void addAfterParameters(GeneralCommandLine cmd) {
  }

  protected void setWorkingDirectory(@NotNull GeneralCommandLine cmd) {
  }

  protected PythonTRunnerConsoleProperties createConsoleProperties(Executor executor) {
    return null;
  }

  @Override
  protected void buildCommandLineParameters(GeneralCommandLine cmd) {
    ParamsGroup script = cmd.getParametersList().getParamsGroup(GROUP_SCRIPT);
    getRunner().addToGroup(script, cmd);
    addBeforeParameters(cmd);
    for (String spec : getTestSpecs()) script.addParameter(spec);
    addAfterParameters(cmd);
    setWorkingDirectory(cmd);
  }
}
