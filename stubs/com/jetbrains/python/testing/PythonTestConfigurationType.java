// Stand-in for the host's class: the configuration type of Python tests.
package com.jetbrains.python.testing;

import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.openapi.project.Project;
import com.jetbrains.python.run.PythonConfigurationFactoryBase;
import com.jetbrains.python.testing.unittest.PythonUnitTestRunConfiguration;
import org.jetbrains.annotations.NotNull;

import javax.swing.Icon;

public class PythonTestConfigurationType implements ConfigurationType {
  private static final PythonTestConfigurationType ourInstance = new PythonTestConfigurationType();
  public final PythonUnitTestConfigurationFactory PY_UNITTEST_FACTORY = new PythonUnitTestConfigurationFactory(this);

  public static PythonTestConfigurationType getInstance() {
    return ourInstance;
  }

  @Override
  public String getDisplayName() {
    return "Python tests";
  }

  @Override
  public String getConfigurationTypeDescription() {
    return "Python tests";
  }

  @Override
  public Icon getIcon() {
    // Null in this stub; the host's type gives an icon.
    return null;
  }

  @NotNull
  @Override
  public String getId() {
    return "tests";
  }

  @Override
  public ConfigurationFactory[] getConfigurationFactories() {
    // Only the unittest factory in this stub; the host's type also offers factories for other test
    // runners.
    return new ConfigurationFactory[]{PY_UNITTEST_FACTORY};
  }

  public static class PythonUnitTestConfigurationFactory extends PythonConfigurationFactoryBase {
    public PythonUnitTestConfigurationFactory(ConfigurationType type) {
      super(type);
    }

    @Override
    public RunConfiguration createTemplateConfiguration(Project project) {
      return new PythonUnitTestRunConfiguration(project, this);
    }
  }
}
