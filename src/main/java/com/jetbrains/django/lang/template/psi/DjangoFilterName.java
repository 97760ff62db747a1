package com.jetbrains.django.lang.template.psi;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;

/**
 * The name of a filter, as in {{ x|upper }}.
 */
public interface DjangoFilterName extends PsiElement {
  <T extends PsiReference> T getReference_2();
}
