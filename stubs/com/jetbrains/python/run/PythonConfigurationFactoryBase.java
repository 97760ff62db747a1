// Stand-in for the host's class: the factory of a Python configuration type.
package com.jetbrains.python.run;

import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.ConfigurationType;

public abstract class PythonConfigurationFactoryBase extends ConfigurationFactory {
  protected PythonConfigurationFactoryBase(ConfigurationType type) {
    super(type);
  }
}
