package com.jetbrains.django.ref;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

/**
 * The view named in the old unquoted form of {% url app.views.view %}.
 */
public class DjangoUrlViewMethodReference extends ViewMethodReference {
  public DjangoUrlViewMethodReference(@NotNull PsiElement element) {
    super(element);
  }
}
