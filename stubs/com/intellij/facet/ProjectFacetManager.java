// Stand-in for the host's class: facet services of a project.
package com.intellij.facet;

import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

public class ProjectFacetManager {
  private static final ProjectFacetManager ourInstance = new ProjectFacetManager();

  @NotNull
  public static ProjectFacetManager getInstance(@NotNull Project project) {
    return ourInstance;
  }

  public <C extends FacetConfiguration> C createDefaultConfiguration(@NotNull FacetType<?, C> type) {
    return type.createDefaultConfiguration();
  }
}
