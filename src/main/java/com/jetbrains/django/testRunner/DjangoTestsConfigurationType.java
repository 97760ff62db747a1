/*
 * Registers the Django tests run configuration type under a fixed id and display name, with
 * exactly one factory. The factory produces DjangoTestsRunConfiguration instances. It is offered
 * in PyCharm, or in any project that has a Django facet.
 */
package com.jetbrains.django.testRunner;

import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.execution.configurations.ConfigurationTypeBase;
import com.intellij.execution.configurations.ConfigurationTypeUtil;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.facet.ProjectFacetManager;
import com.intellij.openapi.project.Project;
import com.intellij.util.PlatformUtils;
import com.jetbrains.django.facet.DjangoFacetType;

import icons.PythonUltimateIcons;

import org.jetbrains.annotations.NotNull;

public class DjangoTestsConfigurationType extends ConfigurationTypeBase {

  public DjangoTestsConfigurationType() {
    super("DjangoTestsConfigurationType", "Django tests", "Django tests", PythonUltimateIcons.Django.DjangoTests);
    addFactory(new DjangoTestsConfigurationFactory(this));
  }

  /**
   * Returns the instance the platform has registered rather than creating a new one.
   */
  public static DjangoTestsConfigurationType getInstance() {
    return ConfigurationTypeUtil.findConfigurationType(DjangoTestsConfigurationType.class);
  }

  /**
   * Index 0 is valid because the constructor adds exactly one factory.
   */
  public ConfigurationFactory getDjangoTestsFactory() {
    return getConfigurationFactories() [0];
  }

  private static class DjangoTestsConfigurationFactory extends ConfigurationFactory {
    protected DjangoTestsConfigurationFactory(@NotNull ConfigurationType type) {
      super(type);
    }

    @Override
    public boolean isApplicable(@NotNull Project project) {
      // In PyCharm the type is available in every project; elsewhere only a project with at least
      // one Django facet qualifies.
      return PlatformUtils.isPyCharm() || ProjectFacetManager.getInstance(project).hasFacets(DjangoFacetType.ID);
    }

    @Override
    public RunConfiguration createTemplateConfiguration(Project project) {
      return new DjangoTestsRunConfiguration(project, this);
    }
  }
}
