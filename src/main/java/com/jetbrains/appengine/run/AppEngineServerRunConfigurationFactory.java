/*
 * Factory the run configuration type uses to create App Engine server configurations; each
 * template is a new AppEngineServerRunConfiguration bound to this factory.
 */
package com.jetbrains.appengine.run;

import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

/**
 * Creates App Engine server run configurations.
 */
public class AppEngineServerRunConfigurationFactory extends ConfigurationFactory {
  public AppEngineServerRunConfigurationFactory(@NotNull final ConfigurationType type) {
    super(type);
  }

  /**
   * Builds the template configuration whose settings new configurations of this type start from.
   */
  public RunConfiguration createTemplateConfiguration(final Project project) {
    return new AppEngineServerRunConfiguration(project, this);
  }
}
