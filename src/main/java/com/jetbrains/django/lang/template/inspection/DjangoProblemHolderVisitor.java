/*
 * Base for template visitors that report through a ProblemsHolder: subclasses call registerProblem
 * from their visit methods, which passes the element and message straight to the holder given at
 * construction.
 */
package com.jetbrains.django.lang.template.inspection;

import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.psi.PsiElement;
import com.jetbrains.django.lang.template.DjangoTemplateVisitor;

import org.jetbrains.annotations.NotNull;

/**
 * A template visitor, called on each element, that reports to the holder.
 */
public class DjangoProblemHolderVisitor extends DjangoTemplateVisitor {
  private final ProblemsHolder holder;

  public DjangoProblemHolderVisitor(@NotNull ProblemsHolder holder) {
    this.holder = holder;
  }

  protected void registerProblem(@NotNull PsiElement element, @NotNull String message) {
    holder.registerProblem(element, message);
  }
}
