/*
 * Describes the App Engine server run configuration type to the platform, with its bundled display
 * name and description, icon, fixed id and single factory. getInstance finds the registered
 * instance through ConfigurationTypeUtil instead of constructing one.
 */
package com.jetbrains.appengine.run;

import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.execution.configurations.ConfigurationTypeUtil;
import com.jetbrains.appengine.ui.AppEngineBundle;

import icons.PythonUltimateIcons;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public class AppEngineServerRunConfigurationType implements ConfigurationType {
  private AppEngineServerRunConfigurationFactory configurationFactory;

  public static AppEngineServerRunConfigurationType getInstance() {
    return ConfigurationTypeUtil.findConfigurationType(AppEngineServerRunConfigurationType.class);
  }

  @Override
  public String getDisplayName() {
    return AppEngineBundle.message("app-engine-server");
  }

  @Override
  public String getConfigurationTypeDescription() {
    return AppEngineBundle.message("app-engine-server-desc");
  }

  @Override
  public Icon getIcon() {
    return PythonUltimateIcons.Appengine.AppEngine;
  }

  @Override
  @NotNull
  public String getId() {
    // The platform uses this id to tell the type apart, so changing it would stop matching
    // configurations saved under the old id.
    return "Python.AppEngineServer";
  }

  @Override
  public ConfigurationFactory[] getConfigurationFactories() {
    return new ConfigurationFactory[] {getConfigurationFactory()};
  }

  public AppEngineServerRunConfigurationFactory getConfigurationFactory() {
    // Creates the factory on first request and reuses it, so every getConfigurationFactories call
    // returns the same factory.
    if (configurationFactory == null) {
      configurationFactory = new AppEngineServerRunConfigurationFactory(this);
    }
    return configurationFactory;
  }
}
