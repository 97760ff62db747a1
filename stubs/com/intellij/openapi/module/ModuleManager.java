// Stand-in for the host's class: a project's modules; here one.
package com.intellij.openapi.module;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;

import org.jetbrains.annotations.NotNull;

public class ModuleManager {
  private static final Key<ModuleManager> KEY = Key.create("ModuleManager");
  private final Module[] myModules;

  private ModuleManager(Project project) {
    // Makes one module named after the project, while the platform lists the configured ones.
    myModules = new Module[]{new Module(project)};
  }

  @NotNull
  public static ModuleManager getInstance(@NotNull Project project) {
    ModuleManager manager = project.getUserData(KEY);
    if (manager == null) {
      manager = new ModuleManager(project);
      project.putUserData(KEY, manager);
    }
    return manager;
  }

  @NotNull
  public Module[] getModules() {
    return myModules;
  }
}
