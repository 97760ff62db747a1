// Stand-in for the host's class: starts a configuration's Python process: interpreter, "Exe Options" group, "Script" group.
package com.jetbrains.python.run;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.ExecutionResult;
import com.intellij.execution.Executor;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.configurations.RunProfileState;
import com.intellij.execution.process.OSProcessHandler;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.runners.ProgramRunner;

public abstract class PythonCommandLineState implements RunProfileState {
  public static final String GROUP_EXE_OPTIONS = "Exe Options";
  public static final String GROUP_SCRIPT = "Script";
  private final AbstractPythonRunConfiguration myConfig;
  private final ExecutionEnvironment myEnvironment;

  public PythonCommandLineState(AbstractPythonRunConfiguration runConfiguration, ExecutionEnvironment env) {
    myConfig = runConfiguration;
    myEnvironment = env;
  }

  public ExecutionEnvironment getEnvironment() {
    return myEnvironment;
  }

  @Override
  public ExecutionResult execute(Executor executor, ProgramRunner runner) throws ExecutionException {
    final ProcessHandler processHandler = startProcess();
    return () -> processHandler;
  }

  protected ProcessHandler startProcess(CommandLinePatcher... patchers) throws ExecutionException {
    return doCreateProcess(generateCommandLine(patchers));
  }

  protected ProcessHandler doCreateProcess(GeneralCommandLine commandLine) throws ExecutionException {
    return new OSProcessHandler(commandLine);
  }

  public GeneralCommandLine generateCommandLine(CommandLinePatcher[] patchers) {
    GeneralCommandLine commandLine = new GeneralCommandLine();
    commandLine.setExePath(myConfig.getInterpreterPath());
    commandLine.getEnvironment().putAll(myConfig.getEnvs());
    commandLine.getParametersList().addParamsGroup(GROUP_EXE_OPTIONS);
    commandLine.getParametersList().addParamsGroup(GROUP_SCRIPT);
    buildCommandLineParameters(commandLine);
    if (patchers != null) {
      for (CommandLinePatcher patcher : patchers) {
        if (patcher != null) patcher.patchCommandLine(commandLine);
      }
    }
    return commandLine;
  }

  protected abstract void buildCommandLineParameters(GeneralCommandLine commandLine);
}
