// Stand-in for the host's class: a Python run configuration that starts a server.
package com.jetbrains.python.run;

import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.openapi.project.Project;

public abstract class AbstractServerPythonRunConfiguration<T extends AbstractServerPythonRunConfiguration<T>> extends AbstractPythonRunConfiguration<T> {
  protected AbstractServerPythonRunConfiguration(Project project, ConfigurationFactory factory) {
    super(project, factory);
  }
}
