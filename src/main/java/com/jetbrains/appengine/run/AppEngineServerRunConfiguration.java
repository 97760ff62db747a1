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
  @NonNls private static final String PORT_KEY = "port";
  @NonNls private static final String HOST_KEY = "host";
  @NonNls private static final String ADDITIONAL_OPTIONS_KEY = "additionalOptions";
  @NonNls private static final String BROWSER_URL_KEY = "browserUrl";
  @NonNls private static final String LAUNCH_JS_DEBUGGER_KEY = "launchJavascriptDebugger";

  /**
   * Null means the server's own default port.
   */
  private Integer myPort;
  private String myHost = "";
  private String myAdditionalOptions = "";
  private String myBrowserUrl;
  private boolean myLaunchJavascriptDebugger;

  public AppEngineServerRunConfiguration(Project project, ConfigurationFactory configurationFactory) {
    super(project, configurationFactory);
    setUnbufferedEnv();
  }

  @Override
  public RunProfileState getState(@NotNull Executor executor, @NotNull ExecutionEnvironment env) throws ExecutionException {
    final Module module = getConfigurationModule().getModule();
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
    if (config == null) throw new RuntimeConfigurationError("Please select App Engine module");
    if (!AppEngineUtil.isAppEngineSdkFolder(config.getSdkFolder())) {
      throw new RuntimeConfigurationError(AppEngineBundle.message("facet-wizard-error.no-appengine-sdk"));
    }
    if (myPort != null && (myPort < 0 || myPort > 65535)) throw new RuntimeConfigurationError(AppEngineBundle.message("port-error"));
  }

  @Override
  public void readExternal(Element element) throws InvalidDataException {
    super.readExternal(element);
    final String port = JDOMExternalizerUtil.readField(element, PORT_KEY);
    myPort = StringUtil.isEmpty(port) ? null : Integer.valueOf(port);
    myHost = JDOMExternalizerUtil.readField(element, HOST_KEY);
    myAdditionalOptions = JDOMExternalizerUtil.readField(element, ADDITIONAL_OPTIONS_KEY);
    final String browserUrl = JDOMExternalizerUtil.readField(element, BROWSER_URL_KEY);
    myBrowserUrl = StringUtil.isEmpty(browserUrl) ? null : browserUrl;
    myLaunchJavascriptDebugger = Boolean.parseBoolean(JDOMExternalizerUtil.readField(element, LAUNCH_JS_DEBUGGER_KEY));
  }

  @Override
  public void writeExternal(Element element) throws WriteExternalException {
    super.writeExternal(element);
    if (myPort != null) JDOMExternalizerUtil.writeField(element, PORT_KEY, Integer.toString(myPort));
    JDOMExternalizerUtil.writeField(element, HOST_KEY, myHost);
    JDOMExternalizerUtil.writeField(element, ADDITIONAL_OPTIONS_KEY, myAdditionalOptions);
    JDOMExternalizerUtil.writeField(element, BROWSER_URL_KEY, myBrowserUrl);
    JDOMExternalizerUtil.writeField(element, LAUNCH_JS_DEBUGGER_KEY, Boolean.toString(myLaunchJavascriptDebugger));
  }

  public Integer getPort() {
    return myPort;
  }

  public void setPort(Integer port) {
    myPort = port;
  }

  public String getHost() {
    return myHost;
  }

  public void setHost(String host) {
    myHost = host;
  }

  public String getAdditionalOptions() {
    return myAdditionalOptions;
  }

  public void setAdditionalOptions(String additionalOptions) {
    myAdditionalOptions = additionalOptions;
  }

  public String getBrowserUrl() {
    return myBrowserUrl;
  }

  public void setBrowserUrl(String browserUrl) {
    myBrowserUrl = browserUrl;
  }

  public boolean isLaunchJavascriptDebugger() {
    return myLaunchJavascriptDebugger;
  }

  public void setLaunchJavascriptDebugger(boolean launchJavascriptDebugger) {
    myLaunchJavascriptDebugger = launchJavascriptDebugger;
  }
}
