// Stand-in for the host's class: a visitor over PSI elements.
package com.intellij.psi;

import org.jetbrains.annotations.NotNull;

public abstract class PsiElementVisitor {
  /** Visits nothing. */
  public static final PsiElementVisitor EMPTY_VISITOR = new PsiElementVisitor() {
  };

  public void visitElement(@NotNull PsiElement element) {
  }

  public void visitFile(@NotNull PsiFile file) {
    visitElement(file);
  }

  public void visitComment(@NotNull PsiComment comment) {
    visitElement(comment);
  }
}
