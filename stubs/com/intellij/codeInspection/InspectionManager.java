// Stand-in for the host's class: makes the problem descriptors of inspections.
package com.intellij.codeInspection;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

/**
 * Drops fixes, range and highlight type from every descriptor, and getInstance makes a new manager
 * per call, unlike the platform's project service.
 */
public class InspectionManager {
  private InspectionManager(Project project) {
  }

  @NotNull
  public static InspectionManager getInstance(@NotNull Project project) {
    return new InspectionManager(project);
  }

  @NotNull
  public ProblemDescriptor createProblemDescriptor(@NotNull PsiElement element, @NotNull String description, boolean showTooltip,
                                                   @NotNull ProblemHighlightType highlightType, boolean onTheFly, LocalQuickFix... fixes) {
    return new ProblemDescriptor(element, description);
  }

  @NotNull
  public ProblemDescriptor createProblemDescriptor(@NotNull PsiElement element, @NotNull String description, boolean onTheFly,
                                                   LocalQuickFix[] fixes, @NotNull ProblemHighlightType highlightType) {
    return new ProblemDescriptor(element, description);
  }

  @NotNull
  public ProblemDescriptor createProblemDescriptor(@NotNull PsiElement element, @NotNull TextRange rangeInElement, @NotNull String description,
                                                   @NotNull ProblemHighlightType highlightType, boolean onTheFly, LocalQuickFix... fixes) {
    return new ProblemDescriptor(element, description);
  }
}
