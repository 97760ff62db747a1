/*
 * Hands each element to DjangoFieldNamesReference.isAllowed and, when it passes, returns one
 * DjangoFieldNamesReference over it, otherwise no references.
 */
package com.jetbrains.django.model.fieldsAsArguments;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceProvider;
import com.intellij.util.ProcessingContext;
import com.jetbrains.python.psi.PyStringLiteralExpression;

import org.jetbrains.annotations.NotNull;

/**
 * Provides references for field names in {@code {values, only, defer, select_related, prefetch_related, distinct, order_by}} methods.
 */
public final class DjangoFieldNamesReferenceProvider extends PsiReferenceProvider {

  /**
   * The private constructor makes this the only instance.
   */
  public final static PsiReferenceProvider INSTANCE = new DjangoFieldNamesReferenceProvider();

  private DjangoFieldNamesReferenceProvider() {}

  @NotNull
  @Override
  public PsiReference[] getReferencesByElement(@NotNull PsiElement element, @NotNull ProcessingContext context) {
    if (DjangoFieldNamesReference.isAllowed(element)) {
      // The element must be a PyStringLiteralExpression for this cast, since isAllowed checks only
      // for PyElement.
      return new PsiReference[]{
        new DjangoFieldNamesReference((PyStringLiteralExpression)element)
      };
    }
    return PsiReference.EMPTY_ARRAY;
  }
}
