// Stand-in for the host's class: a problem an inspection found at an element.
package com.intellij.codeInspection;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public class ProblemDescriptor {
  public static final ProblemDescriptor[] EMPTY_ARRAY = new ProblemDescriptor[0];

  private final PsiElement myElement;
  private final String myDescription;

  public ProblemDescriptor(@NotNull PsiElement element, @NotNull String description) {
    myElement = element;
    myDescription = description;
  }

  @NotNull
  public PsiElement getPsiElement() {
    return myElement;
  }

  @NotNull
  public String getDescriptionTemplate() {
    return myDescription;
  }
}
