/*
 * Creates Django server run configurations for the run configuration framework, giving them a name
 * and icon and offering them only in projects where they apply. Each template is a new
 * configuration bound to this factory.
 */
package com.jetbrains.django.run;

import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.facet.ProjectFacetManager;
import com.intellij.openapi.project.Project;
import com.intellij.util.PlatformUtils;
import com.jetbrains.django.facet.DjangoFacetType;

import icons.PythonUltimateIcons;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public class DjangoServerRunConfigurationFactory extends ConfigurationFactory {
  public DjangoServerRunConfigurationFactory(@NotNull final ConfigurationType type) {
    super(type);
  }

  public RunConfiguration createTemplateConfiguration(final Project project) {
    return new DjangoServerRunConfiguration(project, this);
  }

  public boolean isApplicable(@NotNull Project project) {
    // Always offered in PyCharm; in other IDEs only when the project has at least one Django
    // facet.
    return PlatformUtils.isPyCharm() || ProjectFacetManager.getInstance(project).hasFacets(DjangoFacetType.ID);
  }

  public String getName() {
    return "Django server";
  }

  public Icon getIcon() {
    return PythonUltimateIcons.Django.Django;
  }
}
