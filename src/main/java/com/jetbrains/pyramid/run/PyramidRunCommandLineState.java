/*
 * Builds and starts the command line of a Pyramid run configuration. buildCommandLineParameters
 * sets the working directory and fills the interpreter-option and script parameter groups from the
 * configuration. startProcess launches the process through the Python run machinery and, when a
 * browser URL is set, watches the output to open that URL.
 */
package com.jetbrains.pyramid.run;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.configurations.ParamsGroup;
import com.intellij.execution.process.ProcessAdapter;
import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.ide.BrowserUtil;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.text.StringUtil;
import com.jetbrains.python.run.CommandLinePatcher;
import com.jetbrains.python.run.PythonCommandLineState;

import java.io.File;

/**
 * Runs "pserve CONFIG [options]" with the interpreter: pserve is the script beside the interpreter.
 * With a browser URL, the browser opens once the server says it is serving.
 */
public class PyramidRunCommandLineState extends PythonCommandLineState {
  private final PyramidRunConfiguration configuration;

  public PyramidRunCommandLineState(PyramidRunConfiguration configuration, ExecutionEnvironment env) {
    super(configuration, env);
    this.configuration = configuration;
  }

  @Override
  protected void buildCommandLineParameters(GeneralCommandLine commandLine) {
    // An empty working directory falls back to the project root.
    if (StringUtil.isEmpty(configuration.getWorkingDirectory())) {
      commandLine.setWorkDirectory(configuration.getProject().getBaseDir().getPath());
    }
    else {
      commandLine.setWorkDirectory(configuration.getWorkingDirectory());
    }

    ParamsGroup exeOptions = commandLine.getParametersList().getParamsGroup(GROUP_EXE_OPTIONS);
    // The group comes from the parent's parameter list, and this code depends on it being there;
    // the script group below is treated the same way.
    assert exeOptions != null;
    exeOptions.addParametersString(configuration.getInterpreterOptions());

    ParamsGroup scriptParams = commandLine.getParametersList().getParamsGroup(GROUP_SCRIPT);
    assert scriptParams != null;
    // pserve is taken from the interpreter's own directory, e.g. /venv/bin/python gives
    // /venv/bin/pserve, and the config file follows it as the first script argument.
    File interpreterDir = new File(configuration.getInterpreterPath()).getParentFile();
    scriptParams.addParameter(new File(interpreterDir, "pserve").getPath());
    scriptParams.addParameter(configuration.getConfigFile());
    String additionalOptions = configuration.getAdditionalOptions();
    // Blank or all-space options add nothing; any other string is split into separate arguments.
    if (!StringUtil.isEmptyOrSpaces(additionalOptions)) {
      scriptParams.addParametersString(additionalOptions);
    }
  }

  @Override
  protected ProcessHandler startProcess(CommandLinePatcher... patchers) throws ExecutionException {
    ProcessHandler processHandler = super.startProcess(patchers);
    final String url = configuration.getBrowserUrl();
    if (!StringUtil.isEmpty(url)) {
      // The flag makes the browser open at most once.
      final Ref<Boolean> browserStarted = new Ref<Boolean>(false);
      processHandler.addProcessListener(new ProcessAdapter() {
        @Override
        public void onTextAvailable(ProcessEvent event, Key outputType) {
          // The output text is lowercased before the test, so "Serving on" and "serving on" both
          // match, and any chunk that contains the phrase triggers the browser.
          if (!browserStarted.get() && event.getText().toLowerCase().contains("serving on")) {
            browserStarted.set(true);
            BrowserUtil.browse(url);
          }
        }
      });
    }
    return processHandler;
  }
}
