// Stand-in for the host's class: the module a configuration runs in; a project's only module by default.
package com.intellij.execution.configurations;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;

public class RunConfigurationModule {
  private Module myModule;

  public RunConfigurationModule(Project project) {
    Module[] modules = ModuleManager.getInstance(project).getModules();
    if (modules.length == 1) myModule = modules[0];
  }

  public Module getModule() {
    return myModule;
  }

  public void setModule(Module module) {
    myModule = module;
  }
}
