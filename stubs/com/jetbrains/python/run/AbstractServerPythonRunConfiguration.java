// Stand-in for the host's class: a Python run configuration that starts a server.
package com.jetbrains.python.run;

import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;

import java.util.Arrays;
import java.util.List;

public abstract class AbstractServerPythonRunConfiguration<T extends AbstractServerPythonRunConfiguration<T>> extends AbstractPythonRunConfiguration<T> {
  protected AbstractServerPythonRunConfiguration(Project project, ConfigurationFactory factory) {
    super(project, factory);
  }

  /** The modules the configuration may run in. */
  public List<Module> getValidModules() {
    return Arrays.asList(ModuleManager.getInstance(getProject()).getModules());
  }

  private boolean myLaunchJavascriptDebugger;

  public boolean isLaunchJavascriptDebugger() {
    return myLaunchJavascriptDebugger;
  }

  public void setLaunchJavascriptDebugger(boolean launchJavascriptDebugger) {
    myLaunchJavascriptDebugger = launchJavascriptDebugger;
  }

  /** First patch of the command line, before the others. */
  protected void patchCommandLineFirst(GeneralCommandLine commandLine, String helpersPath) {
  }

  protected void patchCommandLineForBuildout(GeneralCommandLine commandLine, String helpersPath) {
  }
}
