/*
 * Holds the settings for running Django tests (target, settings file, custom-settings flag, extra
 * options and whether to use them) on top of the Python run configuration base. The IDE stores and
 * restores them through readExternal and writeExternal, edits them in
 * DjangoTestsConfigurationEditor, and checks them with checkConfiguration. getState hands the
 * configuration to DjangoTestsCommandLineState to build the run. getTestSpec turns a test's source
 * location into a target string.
 */
package com.jetbrains.django.testRunner;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.Executor;
import com.intellij.execution.Location;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.RunProfileState;
import com.intellij.execution.configurations.RuntimeConfigurationError;
import com.intellij.execution.configurations.RuntimeConfigurationException;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.testframework.AbstractTestProxy;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.InvalidDataException;
import com.intellij.openapi.util.JDOMExternalizerUtil;
import com.intellij.openapi.util.WriteExternalException;
import com.intellij.util.PlatformUtils;
import com.jetbrains.django.facet.DjangoFacet;
import com.jetbrains.django.run.EditDjangoSettingsFix;
import com.jetbrains.django.util.DjangoUtil;
import com.jetbrains.python.run.AbstractPythonRunConfiguration;

import org.jdom.Element;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public class DjangoTestsRunConfiguration extends AbstractPythonRunConfiguration<DjangoTestsRunConfiguration> {
  private String target;
  private String settingsFile;
  private boolean customSettings;
  private boolean useOptions;
  private String options;

  public String getOptions() {
    return options;
  }

  public void setOptions(String options) {
    this.options = options;
  }

  public DjangoTestsRunConfiguration(final Project project, final ConfigurationFactory factory) {
    super(project, factory);
    setUnbufferedEnv();
  }

  protected SettingsEditor<DjangoTestsRunConfiguration> createConfigurationEditor() {
    return new DjangoTestsConfigurationEditor(this);
  }

  @Override
  public RunProfileState getState(@NotNull Executor executor, @NotNull ExecutionEnvironment env) throws ExecutionException {
    // Each call builds a new state from the fields as they are at that moment, so edits made after
    // one run show up in the next.
    return new DjangoTestsCommandLineState(this, env);
  }

  public boolean isUseOptions() {
    return useOptions;
  }

  public void setUseOptions(boolean useOptions) {
    this.useOptions = useOptions;
  }

  /**
   * The module and facet check comes first; only when a module with the Django facet exists is the
   * interpreter asked whether Django can be imported.
   */
  public void checkConfiguration() throws RuntimeConfigurationException {
    final Module module = getConfigurationModule().getModule();
    if (module == null || !DjangoFacet.isPresent(module)) {
      // Under PyCharm the error carries a quick fix that opens the Django settings; elsewhere it
      // only asks the user to pick a Django module.
      if (PlatformUtils.isPyCharm()) {
        RuntimeConfigurationError error = new RuntimeConfigurationError("Please enable Django support for the project");
        error.setQuickFix(new EditDjangoSettingsFix(this.getProject()));
        throw error;
      }
      else {
        throw new RuntimeConfigurationError("Please select Django module");
      }
    } else {
      if (!DjangoUtil.isDjangoAvailable(module, getInterpreterPath())) {
        throw new RuntimeConfigurationError("Django is not importable in this environment");
      }
    }
  }

  public void readExternal(Element element) throws InvalidDataException {
    super.readExternal(element);
    this.target = JDOMExternalizerUtil.readField(element, TARGET_KEY);
    this.settingsFile = JDOMExternalizerUtil.readField(element, SETTINGS_FILE_KEY);
    // Boolean.parseBoolean gives false for null or any text other than "true" in any case, so a
    // stored configuration without these fields loads with both flags off.
    this.customSettings = Boolean.parseBoolean(JDOMExternalizerUtil.readField(element, CUSTOM_SETTINGS_KEY));
    this.options = JDOMExternalizerUtil.readField(element, OPTIONS_KEY);
    this.useOptions = Boolean.parseBoolean((JDOMExternalizerUtil.readField(element, USE_OPTIONS_KEY)));
  }

  /**
   * readExternal and writeExternal both use these keys, so renaming one stops saved values from
   * loading back.
   */
  @NonNls private static final String TARGET_KEY = "TARGET";
  @NonNls private static final String SETTINGS_FILE_KEY = "SETTINGS_FILE";
  @NonNls private static final String CUSTOM_SETTINGS_KEY = "CUSTOM_SETTINGS";
  @NonNls private static final String OPTIONS_KEY = "OPTIONS";
  @NonNls private static final String USE_OPTIONS_KEY = "USE_OPTIONS";

  public void writeExternal(Element element) throws WriteExternalException {
    super.writeExternal(element);
    // Fields are looked up by key, so this write order need not match the read order.
    JDOMExternalizerUtil.writeField(element, TARGET_KEY, target);
    JDOMExternalizerUtil.writeField(element, SETTINGS_FILE_KEY, settingsFile);
    // Booleans are saved as "true" or "false" so that parseBoolean restores them on read.
    JDOMExternalizerUtil.writeField(element, CUSTOM_SETTINGS_KEY, String.valueOf(customSettings));
    JDOMExternalizerUtil.writeField(element, USE_OPTIONS_KEY, String.valueOf(useOptions));
    JDOMExternalizerUtil.writeField(element, OPTIONS_KEY, options);
  }

  /**
   * The getter and setter share the name useCustomSettings and differ only by the parameter.
   */
  public boolean useCustomSettings() {
    return customSettings;
  }

  public void useCustomSettings(boolean customSettings) {
    this.customSettings = customSettings;
  }

  public String getTarget() {
    return target;
  }

  public void setTarget(String target) {
    this.target = target;
  }

  public String getSettingsFile() {
    return settingsFile;
  }

  public void setSettingsFile(String settingsFile) {
    this.settingsFile = settingsFile;
  }

  /**
   * failedTest is not used; the app name for the location's element is found first, then combined
   * with that element to build the target.
   */
  public String getTestSpec(@NotNull Location<?> location, @NotNull AbstractTestProxy failedTest) {
    Module module = location.getModule();
    String appName = DjangoTestUtil.getAppNameForLocation(module, location.getPsiElement());
    return DjangoTestUtil.buildTargetFromLocation(module, appName, location.getPsiElement());
  }
}
