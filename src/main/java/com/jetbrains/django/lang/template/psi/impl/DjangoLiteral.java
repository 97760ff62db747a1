/*
 * Exposes a template literal's text value as a non-null string.
 */
package com.jetbrains.django.lang.template.psi.impl;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public interface DjangoLiteral extends PsiElement {

  @NotNull
  String getValue();
}
