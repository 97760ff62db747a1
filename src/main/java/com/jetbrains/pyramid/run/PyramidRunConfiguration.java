/*
 * Holds the settings of a run configuration that starts a Pyramid server: a config file, extra
 * options and an optional browser URL. The editor from createConfigurationEditor changes these
 * fields through the getters and setters. readExternal and writeExternal store them in XML next to
 * the base class's data. getState checks them before passing the configuration to
 * PyramidRunCommandLineState for launch.
 */
package com.jetbrains.pyramid.run;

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
import com.jetbrains.python.run.AbstractServerPythonRunConfiguration;

import org.jdom.Element;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PyramidRunConfiguration extends AbstractServerPythonRunConfiguration<PyramidRunConfiguration> {
  /**
   * XML field names; renaming one leaves that field unread in configurations saved earlier.
   */
  @NonNls private static final String CONFIGURATION_FILE_KEY = "CONFIGURATION_FILE";
  @NonNls private static final String ADDITIONAL_OPTIONS_KEY = "additionalOptions";
  @NonNls private static final String BROWSER_URL_KEY = "browserUrl";

  private String additionalOptions = "";
  private String configFile = "";
  /**
   * Null means no browser URL is set; readExternal also maps an empty stored value to null.
   */
  private String browserUrl = null;

  public PyramidRunConfiguration(Project project, ConfigurationFactory factory) {
    super(project, factory);
    // Set in the constructor so every instance, including templates built by the factory, gets the
    // base class's unbuffered environment setting.
    this.setUnbufferedEnv();
  }

  @Override
  public RunProfileState getState(@NotNull Executor executor, @NotNull ExecutionEnvironment env) throws ExecutionException {
    Module module = getConfigurationModule().getModule();
    if (module == null) throw new ExecutionException("Please select Pyramid module");
    if (StringUtil.isEmptyOrSpaces(configFile)) throw new ExecutionException("Please specify configuration file");

    return new PyramidRunCommandLineState(this, env);
  }

  @Override
  protected SettingsEditor<PyramidRunConfiguration> createConfigurationEditor() {
    return new PyramidRunConfigurationEditor(this);
  }

  @Override
  public void readExternal(Element element) throws InvalidDataException {
    // The base class's fields are read first; the three Pyramid fields are looked up by name, so
    // their order in the XML does not matter.
    super.readExternal(element);
    additionalOptions = JDOMExternalizerUtil.readField(element, ADDITIONAL_OPTIONS_KEY);
    configFile = JDOMExternalizerUtil.readField(element, CONFIGURATION_FILE_KEY);
    String url = JDOMExternalizerUtil.readField(element, BROWSER_URL_KEY);
    // An absent or empty stored URL becomes null, so getBrowserUrl returns no empty string right
    // after loading.
    browserUrl = (url == null || url.length() <= 0) ? null : url;
  }

  @Override
  public void writeExternal(Element element) throws WriteExternalException {
    super.writeExternal(element);
    JDOMExternalizerUtil.writeField(element, ADDITIONAL_OPTIONS_KEY, additionalOptions);
    JDOMExternalizerUtil.writeField(element, BROWSER_URL_KEY, browserUrl);
    JDOMExternalizerUtil.writeField(element, CONFIGURATION_FILE_KEY, configFile);
  }

  @Override
  public void checkConfiguration() throws RuntimeConfigurationException {
    Module module = getConfigurationModule().getModule();
    if (module == null) throw new RuntimeConfigurationError("Please select Pyramid module");
  }

  public String getAdditionalOptions() {
    return this.additionalOptions;
  }

  public void setAdditionalOptions(String additionalOptions) {
    this.additionalOptions = additionalOptions;
  }

  public String getBrowserUrl() {
    return browserUrl;
  }

  public void setBrowserUrl(@Nullable String browserUrl) {
    this.browserUrl = browserUrl;
  }

  public String getConfigFile() {
    return configFile;
  }

  /**
   * Named setConfFile but sets the value getConfigFile returns; createRunConfigurations in
   * PyramidUtils fills it with the development.ini path.
   */
  public void setConfFile(@NotNull String confFile) {
    this.configFile = confFile;
  }
}
