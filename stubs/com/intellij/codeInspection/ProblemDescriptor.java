// Stand-in for the host's class: a problem an inspection found at an element.
package com.intellij.codeInspection;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public class ProblemDescriptor {
  private final PsiElement myElement;
  private final String myDescription;
  private final ProblemHighlightType myHighlightType;
  private final LocalQuickFix[] myFixes;

  public ProblemDescriptor(@NotNull PsiElement element, @NotNull String description, @NotNull ProblemHighlightType highlightType, LocalQuickFix... fixes) {
    myElement = element;
    myDescription = description;
    myHighlightType = highlightType;
    myFixes = fixes;
  }

  @NotNull
  public PsiElement getPsiElement() {
    return myElement;
  }

  @NotNull
  public String getDescriptionTemplate() {
    return myDescription;
  }

  @NotNull
  public ProblemHighlightType getHighlightType() {
    return myHighlightType;
  }

  public LocalQuickFix[] getFixes() {
    return myFixes;
  }
}
