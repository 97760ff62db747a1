// Stand-in for the host's class: collects the problems an inspection reports in a file.
package com.intellij.codeInspection;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

public class ProblemsHolder {
  private final List<ProblemDescriptor> myProblems = new ArrayList<ProblemDescriptor>();
  private final PsiFile myFile;

  public ProblemsHolder() {
    this(null);
  }

  /** A holder of the problems of the file. */
  public ProblemsHolder(PsiFile file) {
    myFile = file;
  }

  public PsiFile getFile() {
    return myFile;
  }

  public void registerProblem(@NotNull PsiElement element, @NotNull String description, LocalQuickFix... fixes) {
    registerProblem(element, description, ProblemHighlightType.GENERIC_ERROR_OR_WARNING, fixes);
  }

  /**
   * The highlight type is ignored in this stub; the platform's holder records it with the problem.
   */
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
