// Stand-in for the host's class: a problem an inspection found at an element.
package com.intellij.codeInspection;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

/**
 * A concrete class here holding element, description and fixes; the platform's ProblemDescriptor
 * is an interface.
 */
public class ProblemDescriptor {
  public static final ProblemDescriptor[] EMPTY_ARRAY = new ProblemDescriptor[0];

  private final PsiElement myElement;
  private final String myDescription;
  private final LocalQuickFix[] myFixes;

  public ProblemDescriptor(@NotNull PsiElement element, @NotNull String description) {
    this(element, description, new LocalQuickFix[0]);
  }

  public ProblemDescriptor(@NotNull PsiElement element, @NotNull String description, @NotNull LocalQuickFix... fixes) {
    myElement = element;
    myDescription = description;
    myFixes = fixes;
  }

  @NotNull
  public LocalQuickFix[] getFixes() {
    return myFixes;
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
