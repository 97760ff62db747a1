// Stand-in for the host's interface: a kind of run configuration.
package com.intellij.execution.configurations;

import org.jetbrains.annotations.NotNull;

import javax.swing.Icon;

public interface ConfigurationType {
  String getDisplayName();

  String getConfigurationTypeDescription();

  Icon getIcon();

  @NotNull
  String getId();

  ConfigurationFactory[] getConfigurationFactories();
}
