/*
 * Registers the Django server run configuration type with a fixed id, display name and icon, and
 * exposes exactly one factory for it. getInstance looks up the instance the platform has
 * registered rather than creating a new one.
 */
package com.jetbrains.django.run;

import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.execution.configurations.ConfigurationTypeUtil;

import icons.PythonUltimateIcons;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public class DjangoServerRunConfigurationType implements ConfigurationType {
  private  DjangoServerRunConfigurationFactory factory;

  public static DjangoServerRunConfigurationType getInstance() {
    return ConfigurationTypeUtil.findConfigurationType(DjangoServerRunConfigurationType.class);
  }

  public String getDisplayName() {
    return "Django server";
  }

  public String getConfigurationTypeDescription() {
    return "Django server";
  }

  public Icon getIcon() {
    return PythonUltimateIcons.Django.Django;
  }

  @NotNull
  public String getId() {
    return "Python.DjangoServer";
  }

  public ConfigurationFactory [] getConfigurationFactories () {
    return new ConfigurationFactory [] {getDjangoFactory()};
  }

  /**
   * Created on first request and reused afterward, so getConfigurationFactories returns the same
   * factory object on every call.
   */
  public  DjangoServerRunConfigurationFactory getDjangoFactory() {
    if (factory == null) {
      factory = new DjangoServerRunConfigurationFactory(this);
    }
    return factory;
  }

}
