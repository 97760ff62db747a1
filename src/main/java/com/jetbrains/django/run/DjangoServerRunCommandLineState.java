/*
 * Builds and starts the Python command line that runs a Django development or test server for a
 * run configuration, then adds console warnings, console URL rewriting for remote tunnels, and an
 * optional browser launch. The constructor fills in the settings module variable before anything
 * runs. buildCommandLineParameters appends, in order, interpreter options, the script, the server
 * command, the address and the extra options. startProcess attaches a listener that opens the
 * browser when the server prints its startup text. isNoReloadRequired is shared by parameter
 * building and by the multiprocess-debug answer.
 */
package com.jetbrains.django.run;

import com.google.common.net.HostAndPort;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.Executor;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.configurations.ParametersList;
import com.intellij.execution.configurations.ParamsGroup;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.filters.UrlFilter;
import com.intellij.execution.process.ProcessAdapter;
import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.execution.ui.ConsoleViewContentType;
import com.intellij.ide.BrowserUtil;
import com.intellij.ide.browsers.JavaScriptDebuggerStarter;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.remote.RemoteProcessControl;
import com.jetbrains.appengine.facet.AppEngineFacet;
import com.jetbrains.django.util.DjangoUtil;
import com.jetbrains.python.run.CommandLinePatcher;
import com.jetbrains.python.run.PythonCommandLineState;
import com.jetbrains.python.run.PythonProcessRunner;

import java.util.Collections;

import org.jetbrains.annotations.NotNull;

public class DjangoServerRunCommandLineState extends PythonCommandLineState {

  private final DjangoServerRunConfiguration configuration;

  private static final String runServerCommand = "runserver";
  private static final String testServerCommand = "testserver";
  private static final String runConcurrentServerCommand = "runconcurrentserver";
  private static final String noReloadOption = "--noreload";
  private static final String addrPortOption = "--addrport";

  /**
   * Port used when a host is given without a port, and for the tunnel lookup in createUrlFilter.
   */
  private static final int defaultPort = 8000;

  public DjangoServerRunCommandLineState(final DjangoServerRunConfiguration configuration, ExecutionEnvironment env) {
    super(configuration, env);
    this.configuration = configuration;
    final Module module = this.configuration.getModule();
    if (module != null) {
      // A settings module is filled in only when neither the configuration's envs nor the IDE's
      // own environment define DJANGO_SETTINGS_MODULE, so a value set by the user wins. The
      // configuration's env map itself is handed to DjangoUtil.
      if (!this.configuration.getEnvs().containsKey("DJANGO_SETTINGS_MODULE")) {
        if (!System.getenv().containsKey("DJANGO_SETTINGS_MODULE")) {
          DjangoUtil.addPyCharmSettingsModule(module, this.configuration.getEnvs());
        }
      }
    }
  }

  @Override
  protected ProcessHandler doCreateProcess(GeneralCommandLine commandLine) throws ExecutionException {
    return PythonProcessRunner.createProcessHandlingCtrlC(commandLine);
  }

  @Override
  protected void buildCommandLineParameters(GeneralCommandLine commandLine) {
    Module module = configuration.getModule();

    // An empty working directory falls back to the module's project root.
    if (StringUtil.isEmpty(configuration.getWorkingDirectory())) {
      commandLine.setWorkDirectory(DjangoUtil.getProjectRoot(module));
    }
    else {
      commandLine.setWorkDirectory(configuration.getWorkingDirectory());
    }

    ParametersList parametersList = commandLine.getParametersList();
    ParamsGroup exeOptions = commandLine.getParametersList().getParamsGroup("Exe Options");
    assert exeOptions != null;
    exeOptions.addParametersString(configuration.getInterpreterOptions());

    ParamsGroup scriptParams = parametersList.getParamsGroup("Script");
    assert scriptParams != null;
    // Script precedence is the buildout runner, then the manage script, then django-admin found
    // from the interpreter path. If that last lookup is null, no script parameter is added.
    String buildoutScript = DjangoUtil.getBuildoutRunnerScript(module);
    if (buildoutScript != null) {
      scriptParams.addParameter(buildoutScript);
    }
    else {
      String defaultScript = DjangoUtil.getManageScript(module);
      if (defaultScript.isEmpty()) {
        defaultScript = DjangoUtil.getDjangoAdmin(configuration.getInterpreterPath());
      }
      if (defaultScript != null) {
        scriptParams.addParameter(defaultScript);
      }
    }

    if (configuration.isUseCustomRunCommand()) {
      scriptParams.addParameter(configuration.getCustomRunCommand());
      // Because && binds tighter than ||, --noreload is added in two cases. The first is a custom
      // command of runserver or runconcurrentserver when reloading must be off. The second is
      // whenever the user asked for no reload, whatever the command, App Engine modules included.
      if (usesRunServerCommand() && isNoReloadRequired() || configuration.isRunNoReload()) {
        scriptParams.addParameter(noReloadOption);
      }
    }
    else {
      // The test server never gets --noreload.
      if (configuration.isRunTestServer()) {
        scriptParams.addParameter(testServerCommand);
      }
      else {
        scriptParams.addParameter(runServerCommand);
        if (isNoReloadRequired()) {
          scriptParams.addParameter(noReloadOption);
        }
      }
    }

    String addrPort = null;
    Integer port = configuration.getPort();
    if (port != null) {
      addrPort = Integer.toString(port);
    }

    String host = configuration.getHost();
    if (!StringUtil.isEmptyOrSpaces(host)) {
      if (addrPort == null) {
        addrPort = Integer.toString(DjangoServerRunCommandLineState.defaultPort);
      }

      addrPort = host + ":" + addrPort;
    }

    if (addrPort != null) {
      // testserver takes the address through --addrport, while the other commands take it as a
      // bare argument.
      if (configuration.isRunTestServer())
        scriptParams.addParameter(addrPortOption);
      scriptParams.addParameter(addrPort);
    }

    String additionalOptions = configuration.getAdditionalOptions();
    if (!StringUtil.isEmptyOrSpaces(additionalOptions)) {
      // Extra options are split as a parameter string and always come last.
      scriptParams.addParametersString(additionalOptions);
    }
  }

  private boolean usesRunServerCommand() {
    String runCommand = configuration.getCustomRunCommand();
    // These literals match runServerCommand and runConcurrentServerCommand.
    return "runserver".equals(runCommand) || "runconcurrentserver".equals(runCommand);
  }

  @Override
  @NotNull
  protected UrlFilter createUrlFilter(ProcessHandler handler) {
    // For a remote process with a host set, links in the output to host:port are redirected to the
    // local tunnel endpoint. The port defaults to 8000, matching the command line. With no tunnel,
    // the parent's filter is used.
    if (handler instanceof RemoteProcessControl && !StringUtil.isEmpty(configuration.getHost())) {
      int port = configuration.getPort() != null ? configuration.getPort() : DjangoServerRunCommandLineState.defaultPort;
      HostAndPort localTunnel = ((RemoteProcessControl)handler).getLocalTunnel(port);
      if (localTunnel != null) {
        //noinspection ConstantConditions
        return new UrlFilterWithRedirection(Collections.singletonMap(HostAndPort.fromParts(this.configuration.getHost(), port), localTunnel));
      }
    }
    @SuppressWarnings("ConstantConditions") @NotNull UrlFilter urlFilter = super.createUrlFilter(handler);
    return urlFilter;
  }

  @Override
  @NotNull
  protected ConsoleView createAndAttachConsole(Project project, ProcessHandler processHandler, Executor executor) throws ExecutionException {
    final ConsoleView consoleView = super.createAndAttachConsole(project, processHandler, executor);
    // The warnings are printed into the attached console as error output and do not stop the run.
    if (configuration.isDjango13OnUnix() && !configuration.isRunNoReload()) {
      consoleView.print(
        "Starting server with Django 1.3 is only possible in --noreload mode.\n" +
        "To fix that, please, apply patch to your Django installation: http://code.djangoproject.com/changeset/15911\n", ConsoleViewContentType.ERROR_OUTPUT
      );
    }

    final String sdk = DjangoUtil.getManageScript(configuration.getModule());
    // This warns whenever the manage script is empty, even if a buildout runner script was used.
    if (sdk.isEmpty()) {
      consoleView.print("No manage.py file specified in Settings->Django Support\n", ConsoleViewContentType.ERROR_OUTPUT);
    }
    return consoleView;
  }

  // --noreload is never added for App Engine modules
  private boolean isNoReloadRequired() {
    if (AppEngineFacet.isPresent(configuration.getModule())) {
      return false;
    }
    // Otherwise reloading is turned off when the user asked for it or when Django 1.3 runs on
    // Unix.
    return configuration.isRunNoReload() || configuration.isDjango13OnUnix();
  }

  @Override
  public boolean isMultiprocessDebug() {
    // With reloading on, Django's autoreloader runs the server in a child process, so the debugger
    // must follow more than one process.
    return !isNoReloadRequired();
  }

  @Override
  protected ProcessHandler startProcess(final CommandLinePatcher... patchers) throws ExecutionException {
    ProcessHandler processHandler = super.startProcess(patchers);
    // "development server" is the lowercase text the listener looks for in the server's startup
    // output.
    addRunBrowserListener(processHandler, configuration.getBrowserUrl(), "development server", configuration, configuration.isLaunchJavascriptDebugger());
    return processHandler;
  }

  public static void addRunBrowserListener(ProcessHandler processHandler, final String url, final String signature,
                                           RunConfiguration configuration, boolean launchBrowser) {
    // When the JavaScript debugger is requested and starts for the URL, no plain browser listener
    // is added.
    if (launchBrowser && JavaScriptDebuggerStarter.Util.start(configuration, url)) {
      return;
    }

    if (!StringUtil.isEmpty(url)) {
      // The mutable flag lets the anonymous listener record that the browser was opened, so it
      // opens at most once even if the text appears again.
      final Ref<Boolean> browserStarted = new Ref<Boolean>(false);
      processHandler.addProcessListener(new ProcessAdapter() {
        @Override
        public void onTextAvailable(ProcessEvent event, Key outputType) {
          if (browserStarted.get()) {
            return;
          }
          String text = event.getText();
          // Only the output is lowercased, so the signature must already be lowercase to match.
          if (text.toLowerCase().contains(signature)) {
            browserStarted.set(true);
            BrowserUtil.browse(url);
          }
        }
      });
    }
  }
}
