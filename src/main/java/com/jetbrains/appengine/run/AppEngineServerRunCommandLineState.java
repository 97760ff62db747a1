/*
 * Builds and starts the development server process for an App Engine run configuration.
 * buildCommandLineParameters resolves the application root and sets the working directory. It then
 * fills the interpreter-options group and the script group in a fixed order: script path, optional
 * --host and --port, free-form options, and the root last. startProcess starts the process through
 * the Python base class and then attaches the browser listener.
 */
package com.jetbrains.appengine.run;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.configurations.ParamsGroup;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.text.StringUtil;
import com.jetbrains.appengine.facet.AppEngineFacet;
import com.jetbrains.appengine.facet.AppEngineFacetConfiguration;
import com.jetbrains.appengine.util.AppEngineUtil;
import com.jetbrains.django.run.DjangoServerRunCommandLineState;
import com.jetbrains.django.util.VirtualFileUtil;
import com.jetbrains.python.run.CommandLinePatcher;
import com.jetbrains.python.run.PythonCommandLineState;

/**
 * Runs "&lt;python&gt; &lt;sdk&gt;/dev_appserver.py [--host H] [--port P] [options] &lt;app root&gt;"; the app root is
 * the facet's root, else the folder of the module's app.yaml. With a browser URL, the browser opens once the
 * server says it is running.
 */
public class AppEngineServerRunCommandLineState extends PythonCommandLineState {
  private final AppEngineServerRunConfiguration configuration;

  public AppEngineServerRunCommandLineState(AppEngineServerRunConfiguration configuration, ExecutionEnvironment env) {
    super(configuration, env);
    this.configuration = configuration;
  }

  @Override
  protected void buildCommandLineParameters(GeneralCommandLine commandLine) {
    final Module module = configuration.getModule();
    final AppEngineFacetConfiguration config = AppEngineFacet.getConfig(module);
    // The facet's explicit project root wins when it is set and non-empty; otherwise the root is
    // looked up from the module. The config is null when the module has no facet.
    final String root = config != null && !StringUtil.isEmpty(config.getProjectRoot()) ? config.getProjectRoot() : AppEngineUtil.findRoot(module);
    // A user-set working directory overrides the app root here, but the root is still passed as
    // the last server argument.
    commandLine.setWorkDirectory(StringUtil.isEmpty(configuration.getWorkingDirectory()) ? root : configuration.getWorkingDirectory());

    final ParamsGroup exeOptions = commandLine.getParametersList().getParamsGroup(GROUP_EXE_OPTIONS);
    exeOptions.addParametersString(configuration.getInterpreterOptions());

    final ParamsGroup script = commandLine.getParametersList().getParamsGroup(GROUP_SCRIPT);
    // With no facet config, an empty SDK folder is passed in.
    script.addParameter(VirtualFileUtil.buildSystemIndependentPath(config != null ? config.getSdkFolder() : "", AppEngineUtil.DEV_APPSERVER));
    if (!StringUtil.isEmptyOrSpaces(configuration.getHost())) {
      script.addParameter("--host");
      script.addParameter(configuration.getHost());
    }
    // A null port leaves the flag out entirely.
    if (configuration.getPort() != null) {
      script.addParameter("--port");
      script.addParameter(Integer.toString(configuration.getPort()));
    }
    // The options string is split into separate parameters rather than passed as a single
    // argument.
    if (!StringUtil.isEmptyOrSpaces(configuration.getAdditionalOptions())) {
      script.addParametersString(configuration.getAdditionalOptions());
    }
    // The root goes after all flags, as the positional application path.
    script.addParameter(root);
  }

  @Override
  protected ProcessHandler startProcess(CommandLinePatcher... patchers) throws ExecutionException {
    final ProcessHandler processHandler = super.startProcess(patchers);
    // The listener is attached to the already started process and waits for the output text
    // "running application"; the URL and the JavaScript-debugger flag come from the configuration.
    DjangoServerRunCommandLineState.addRunBrowserListener(processHandler, configuration.getBrowserUrl(), "running application",
                                                          configuration, configuration.isLaunchJavascriptDebugger());
    return processHandler;
  }
}
