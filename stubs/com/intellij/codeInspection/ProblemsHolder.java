// Stand-in for the host's class: collects the problems an inspection reports in a file.
package com.intellij.codeInspection;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

public class ProblemsHolder {
  private final List<ProblemDescriptor> myProblems = new ArrayList<ProblemDescriptor>();

  public void registerProblem(@NotNull PsiElement element, @NotNull String description, LocalQuickFix... fixes) {
    registerProblem(element, description, ProblemHighlightType.GENERIC_ERROR_OR_WARNING, fixes);
  }

  public void registerProblem(@NotNull PsiElement element, @NotNull String description, @NotNull ProblemHighlightType highlightType, LocalQuickFix... fixes) {
    myProblems.add(new ProblemDescriptor(element, description, fixes));
  }

  public void registerProblem(@NotNull ProblemDescriptor problem) {
    myProblems.add(problem);
  }

  @NotNull
  public List<ProblemDescriptor> getResults() {
    return myProblems;
  }
}
