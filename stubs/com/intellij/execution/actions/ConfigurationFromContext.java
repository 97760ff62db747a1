// Stand-in for the host's class: a configuration made from a context by a producer.
package com.intellij.execution.actions;

import com.intellij.execution.configurations.RunConfiguration;

public abstract class ConfigurationFromContext {
  public abstract RunConfiguration getConfiguration();
}
