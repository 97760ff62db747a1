// Stand-in for the host's class: the scopes of a project.
package com.intellij.psi.search;

import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

public class ProjectScope {
  @NotNull
  public static GlobalSearchScope getProjectScope(@NotNull Project project) {
    return GlobalSearchScope.allScope(project);
  }
}
