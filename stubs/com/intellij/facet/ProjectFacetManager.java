// Stand-in for the host's class: facet services of a project.
package com.intellij.facet;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

public class ProjectFacetManager {
  private final Project myProject;

  private ProjectFacetManager(Project project) {
    myProject = project;
  }

  @NotNull
  public static ProjectFacetManager getInstance(@NotNull Project project) {
    return new ProjectFacetManager(project);
  }

  /** Whether a module of the project has a facet of the type. */
  public boolean hasFacets(@NotNull FacetTypeId<?> typeId) {
    for (Module module : ModuleManager.getInstance(myProject).getModules()) {
      if (FacetManager.getInstance(module).getFacetByType(typeId) != null) return true;
    }
    return false;
  }

  public <C extends FacetConfiguration> C createDefaultConfiguration(@NotNull FacetType<?, C> type) {
    return type.createDefaultConfiguration();
  }
}
