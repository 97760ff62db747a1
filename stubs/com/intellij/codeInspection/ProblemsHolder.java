// Stand-in for the host's class: collects the problems an inspection reports in a file.
package com.intellij.codeInspection;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

public class ProblemsHolder {
  private final PsiFile myFile;
  private final boolean myOnTheFly;
  private final List<ProblemDescriptor> myProblems = new ArrayList<ProblemDescriptor>();

  public ProblemsHolder(@NotNull PsiFile file, boolean onTheFly) {
    myFile = file;
    myOnTheFly = onTheFly;
  }

  public void registerProblem(@NotNull PsiElement element, @NotNull String description, LocalQuickFix... fixes) {
    registerProblem(element, description, ProblemHighlightType.GENERIC_ERROR_OR_WARNING, fixes);
  }

  public void registerProblem(@NotNull PsiElement element, @NotNull String description, @NotNull ProblemHighlightType highlightType, LocalQuickFix... fixes) {
    myProblems.add(new ProblemDescriptor(element, description, highlightType, fixes));
  }

  @NotNull
  public List<ProblemDescriptor> getResults() {
    return myProblems;
  }

  @NotNull
  public PsiFile getFile() {
    return myFile;
  }

  public boolean isOnTheFly() {
    return myOnTheFly;
  }
}
