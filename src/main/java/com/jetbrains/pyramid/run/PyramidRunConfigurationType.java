/*
 * Registers the Pyramid server run configuration type and supplies its single factory, which
 * creates PyramidRunConfiguration instances. getInstance looks up the registered instance, so
 * callers such as PyramidUtils reach the same PYRAMID_FACTORY that getConfigurationFactories
 * reports.
 */
package com.jetbrains.pyramid.run;

import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.execution.configurations.ConfigurationTypeUtil;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.openapi.project.Project;
import com.jetbrains.python.run.PythonConfigurationFactoryBase;

import icons.PythonUltimateIcons;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public class PyramidRunConfigurationType implements ConfigurationType {
  /**
   * An instance field, so each type object owns its own factory; callers get the matching one
   * through the registered type from getInstance.
   */
  public final PyramidRunConfigurationFactory PYRAMID_FACTORY = new PyramidRunConfigurationFactory(this);

  public static PyramidRunConfigurationType getInstance() {
    return ConfigurationTypeUtil.findConfigurationType(PyramidRunConfigurationType.class);
  }

  @Override
  public String getDisplayName() {
    return "Pyramid server";
  }

  @Override
  public String getConfigurationTypeDescription() {
    return "Pyramid server";
  }

  @Override
  public Icon getIcon() {
    return PythonUltimateIcons.Pyramid.Pyramid;
  }

  @NotNull
  @Override
  public String getId() {
    // Identifier the platform uses to match saved configurations to this type, so it must stay
    // stable.
    return "Python.PyramidServer";
  }

  @Override
  public ConfigurationFactory[] getConfigurationFactories() {
    return new ConfigurationFactory[]{PYRAMID_FACTORY};
  }

  public static class PyramidRunConfigurationFactory extends PythonConfigurationFactoryBase {
    public PyramidRunConfigurationFactory(@NotNull ConfigurationType type) {
      super(type);
    }

    @Override
    public RunConfiguration createTemplateConfiguration(Project project) {
      return new PyramidRunConfiguration(project, this);
    }

    @Override
    public String getName() {
      return "Pyramid server";
    }
  }
}
