package com.jetbrains.django.lang.template.ref;

import com.intellij.psi.PsiReference;
import com.jetbrains.django.lang.template.psi.impl.DjangoNamedExpressionImpl;
import com.jetbrains.django.lang.template.psi.impl.DjangoStringLiteralImpl;

/**
 * A tag that gives the references of the string literals and named expressions inside it.
 */
public interface DjangoReferenceProvidingTag {
  PsiReference[] getStringLiteralReferences(DjangoStringLiteralImpl str);

  PsiReference[] getNamedExpressionReferences(DjangoNamedExpressionImpl expression);
}
