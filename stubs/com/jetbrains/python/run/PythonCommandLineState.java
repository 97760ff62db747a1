// Stand-in for the host's class: starts a configuration's Python process: interpreter, "Exe Options", "Coverage" and
// "Script" groups; the registered run-configuration extensions patch the command line; output goes to a console (stdout).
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
import com.intellij.execution.filters.UrlFilter;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.execution.ui.ConsoleViewContentType;
import com.intellij.openapi.project.Project;

import java.util.Map;

public abstract class PythonCommandLineState implements RunProfileState {
  public static final String GROUP_EXE_OPTIONS = "Exe Options";
  public static final String GROUP_COVERAGE = "Coverage";
  public static final String GROUP_SCRIPT = "Script";
  private final AbstractPythonRunConfiguration myConfig;
  private final ExecutionEnvironment myEnvironment;

  public PythonCommandLineState(AbstractPythonRunConfiguration runConfiguration, ExecutionEnvironment env) {
    myConfig = runConfiguration;
    myEnvironment = env;
  }

  @Override
  public ExecutionResult execute(Executor executor, ProgramRunner runner) throws ExecutionException {
    final ProcessHandler processHandler = startProcess();
    createAndAttachConsole(myEnvironment.getProject(), processHandler, executor);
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
    // The executable is the path string alone, from SDK_HOME or the default; nothing is resolved
    // through an SDK object as in the host.
    commandLine.setExePath(myConfig.getInterpreterPath());
    commandLine.getEnvironment().putAll(myConfig.getEnvs());
    customizeEnvironmentVars(commandLine.getEnvironment(), true);
    commandLine.getParametersList().addParamsGroup(GROUP_EXE_OPTIONS);
    commandLine.getParametersList().addParamsGroup(GROUP_COVERAGE);
    commandLine.getParametersList().addParamsGroup(GROUP_SCRIPT);
    buildCommandLineParameters(commandLine);
    try {
      PythonRunConfigurationExtension.patchAll(myConfig, myEnvironment.getRunnerSettings(), commandLine, myEnvironment.getRunnerId());
    }
    catch (ExecutionException e) {
      throw new IllegalStateException(e);
    }
    if (patchers != null) {
      for (CommandLinePatcher patcher : patchers) {
        if (patcher != null) patcher.patchCommandLine(commandLine);
      }
    }
    return commandLine;
  }

  protected abstract void buildCommandLineParameters(GeneralCommandLine commandLine);

  public void customizeEnvironmentVars(Map<String, String> envs, boolean passParentEnvs) {
  }

  protected UrlFilter createUrlFilter(ProcessHandler handler) {
    return new UrlFilter();
  }

  /** A console that prints the process's output on stdout (errors on stderr). */
  protected ConsoleView createAndAttachConsole(Project project, ProcessHandler processHandler, Executor executor) throws ExecutionException {
    // Output is printed straight to the Java process's own stdout or stderr rather than shown in a
    // console view; this stub never attaches a listener to the handler.
    return (text, type) -> (type == ConsoleViewContentType.ERROR_OUTPUT ? System.err : System.out).print(text);
  }

  public boolean isMultiprocessDebug() {
    return false;
  }
}
