// Stand-in for the host's interface: a fix offered with a problem.
package com.intellij.codeInspection;

import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

public interface LocalQuickFix {
  LocalQuickFix[] EMPTY_ARRAY = new LocalQuickFix[0];

  @NotNull
  String getName();

  @NotNull
  String getFamilyName();

  void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor);
}
