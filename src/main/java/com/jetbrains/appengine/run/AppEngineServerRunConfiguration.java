/*
 * Run configuration for the App Engine development server. It holds host, port, extra options,
 * browser URL and a JavaScript-debugger flag next to the inherited Python settings. It validates
 * them, stores them as XML fields, and hands itself to AppEngineServerRunCommandLineState when
 * run. Both getState and checkConfiguration need the selected module to have the App Engine facet.
 */
package com.jetbrains.appengine.run;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.Executor;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.RunProfileState;
import com.intellij.execution.configurations.RuntimeConfigurationError;
import com.intellij.execution.configurations.RuntimeConfigurationException;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.InvalidDataException;
import com.intellij.openapi.util.JDOMExternalizerUtil;
import com.intellij.openapi.util.WriteExternalException;
import com.intellij.openapi.util.text.StringUtil;
import com.jetbrains.appengine.facet.AppEngineFacet;
import com.jetbrains.appengine.facet.AppEngineFacetConfiguration;
import com.jetbrains.appengine.ui.AppEngineBundle;
import com.jetbrains.appengine.util.AppEngineUtil;
import com.jetbrains.python.run.AbstractServerPythonRunConfiguration;

import org.jdom.Element;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

/**
 * Runs the SDK's development server on the App Engine facet's application, with host, port and
 * options next to the common Python settings.
 */
public class AppEngineServerRunConfiguration extends AbstractServerPythonRunConfiguration<AppEngineServerRunConfiguration> {
  /**
   * XML field names shared by readExternal and writeExternal; renaming one means values stored
   * under the old name are no longer read.
   */
  @NonNls private static final String PORT_KEY = "port";
  @NonNls private static final String HOST_KEY = "host";
  @NonNls private static final String ADDITIONAL_OPTIONS_KEY = "additionalOptions";
  @NonNls private static final String BROWSER_URL_KEY = "browserUrl";
  @NonNls private static final String LAUNCH_JS_DEBUGGER_KEY = "launchJavascriptDebugger";

  /**
   * Null means the server's own default port.
   */
  private Integer port;
  /**
   * Host and options start empty; an empty or blank host keeps --host off the command line.
   */
  private String host = "";
  private String additionalOptions = "";
  /**
   * Null when no URL is set; readExternal turns an empty stored value into null.
   */
  private String browserUrl;
  private boolean launchJavascriptDebugger;

  public AppEngineServerRunConfiguration(Project project, ConfigurationFactory configurationFactory) {
    super(project, configurationFactory);
    // Makes the Python process's output unbuffered, so server lines reach the console as they are
    // printed.
    setUnbufferedEnv();
  }

  @Override
  public RunProfileState getState(@NotNull Executor executor, @NotNull ExecutionEnvironment env) throws ExecutionException {
    final Module module = getConfigurationModule().getModule();
    // At launch a missing module or facet is a hard ExecutionException, not just a configuration
    // error.
    if (module == null || !AppEngineFacet.isPresent(module)) throw new ExecutionException("Please select App Engine module");
    return new AppEngineServerRunCommandLineState(this, env);
  }

  @Override
  protected SettingsEditor<AppEngineServerRunConfiguration> createConfigurationEditor() {
    return new AppEngineServerRunConfigurationEditor(this);
  }

  @Override
  public void checkConfiguration() throws RuntimeConfigurationException {
    final Module module = getConfigurationModule().getModule();
    final AppEngineFacetConfiguration config = module != null ? AppEngineFacet.getConfig(module) : null;
    // A module without the facet yields a null config and gets the same message as no module at
    // all.
    if (config == null) throw new RuntimeConfigurationError("Please select App Engine module");
    if (!AppEngineUtil.isAppEngineSdkFolder(config.getSdkFolder())) {
      throw new RuntimeConfigurationError(AppEngineBundle.message("facet-wizard-error.no-appengine-sdk"));
    }
    // A null port skips the check; 0 and 65535 pass, while -1 or 70000 fail.
    if (port != null && (port < 0 || port > 65535)) throw new RuntimeConfigurationError(AppEngineBundle.message("port-error"));
  }

  @Override
  public void readExternal(Element element) throws InvalidDataException {
    super.readExternal(element);
    final String port = JDOMExternalizerUtil.readField(element, PORT_KEY);
    // An empty or missing field means no port; a non-numeric value throws NumberFormatException
    // out of readExternal.
    this.port = StringUtil.isEmpty(port) ? null : Integer.valueOf(port);
    // Host and options are read as stored, without the empty-to-null mapping that port and
    // browserUrl get.
    host = JDOMExternalizerUtil.readField(element, HOST_KEY);
    additionalOptions = JDOMExternalizerUtil.readField(element, ADDITIONAL_OPTIONS_KEY);
    final String browserUrl = JDOMExternalizerUtil.readField(element, BROWSER_URL_KEY);
    this.browserUrl = StringUtil.isEmpty(browserUrl) ? null : browserUrl;
    // parseBoolean gives false for a missing or unrecognized value.
    launchJavascriptDebugger = Boolean.parseBoolean(JDOMExternalizerUtil.readField(element, LAUNCH_JS_DEBUGGER_KEY));
  }

  @Override
  public void writeExternal(Element element) throws WriteExternalException {
    super.writeExternal(element);
    // The port is written only when set, so a null port reads back as null.
    if (port != null) JDOMExternalizerUtil.writeField(element, PORT_KEY, Integer.toString(port));
    JDOMExternalizerUtil.writeField(element, HOST_KEY, host);
    JDOMExternalizerUtil.writeField(element, ADDITIONAL_OPTIONS_KEY, additionalOptions);
    JDOMExternalizerUtil.writeField(element, BROWSER_URL_KEY, browserUrl);
    JDOMExternalizerUtil.writeField(element, LAUNCH_JS_DEBUGGER_KEY, Boolean.toString(launchJavascriptDebugger));
  }

  public Integer getPort() {
    return port;
  }

  public void setPort(Integer port) {
    this.port = port;
  }

  public String getHost() {
    return host;
  }

  public void setHost(String host) {
    this.host = host;
  }

  public String getAdditionalOptions() {
    return additionalOptions;
  }

  public void setAdditionalOptions(String additionalOptions) {
    this.additionalOptions = additionalOptions;
  }

  public String getBrowserUrl() {
    return browserUrl;
  }

  public void setBrowserUrl(String browserUrl) {
    this.browserUrl = browserUrl;
  }

  public boolean isLaunchJavascriptDebugger() {
    return launchJavascriptDebugger;
  }

  public void setLaunchJavascriptDebugger(boolean launchJavascriptDebugger) {
    this.launchJavascriptDebugger = launchJavascriptDebugger;
  }
}
