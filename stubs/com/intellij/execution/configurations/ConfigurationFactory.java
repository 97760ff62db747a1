// Stand-in for the host's class: makes run configurations of a type.
package com.intellij.execution.configurations;

import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;

public abstract class ConfigurationFactory {
  private final ConfigurationType myType;

  protected ConfigurationFactory(@NotNull ConfigurationType type) {
    myType = type;
  }

  public abstract RunConfiguration createTemplateConfiguration(Project project);

  public boolean isApplicable(@NotNull Project project) {
    return true;
  }

  public String getName() {
    return myType.getDisplayName();
  }

  @NotNull
  public ConfigurationType getType() {
    return myType;
  }
}
