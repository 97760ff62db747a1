package com.jetbrains.django.lang.template.psi;

import com.intellij.psi.PsiElement;

/**
 * The name of a template tag, as in {% for %}.
 */
public interface DjangoTagName extends PsiElement {
  String getTagName();
}
