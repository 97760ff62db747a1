// Stand-in for the host's class: makes a Python run configuration for a module and adds it to the project.
package com.jetbrains.python.run;

import com.intellij.execution.RunManager;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.openapi.module.Module;

public class PyRunConfigurationFactory {
  private static final PyRunConfigurationFactory ourInstance = new PyRunConfigurationFactory();

  public static PyRunConfigurationFactory getInstance() {
    return ourInstance;
  }

  public RunnerAndConfigurationSettings createRunConfiguration(Module module, ConfigurationFactory factory) {
    RunManager runManager = RunManager.getInstance(module.getProject());
    RunnerAndConfigurationSettings settings = runManager.createRunConfiguration(module.getName(), factory);
    ((AbstractPythonRunConfiguration<?>)settings.getConfiguration()).setModule(module);
    runManager.addConfiguration(settings, false);
    return settings;
  }

  /** A configuration that runs the script with the module's interpreter, added to the project. */
  public PythonRunConfigurationParams createPythonScriptRunConfiguration(Module module, String scriptPath, boolean activate) {
    PythonRunConfiguration configuration = new PythonRunConfiguration(module.getProject(), null);
    configuration.setName(new java.io.File(scriptPath).getName());
    configuration.setScriptName(scriptPath);
    configuration.setModule(module);
    RunManager.getInstance(module.getProject()).addConfiguration(() -> configuration, false);
    return configuration;
  }
}
