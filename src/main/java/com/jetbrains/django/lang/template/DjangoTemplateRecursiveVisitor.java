package com.jetbrains.django.lang.template;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

/**
 * A template visitor that walks the whole tree below the element it starts at.
 */
public class DjangoTemplateRecursiveVisitor extends DjangoTemplateVisitor {
  @Override
  public void visitElement(@NotNull PsiElement element) {
    element.acceptChildren(this);
  }
}
