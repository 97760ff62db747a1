// Stand-in for the host's interface: a reference from an element to what it names.
package com.intellij.psi;

import com.intellij.openapi.util.TextRange;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PsiReference {
  PsiReference[] EMPTY_ARRAY = new PsiReference[0];

  PsiElement getElement();

  /** The referring part of the element's text, relative to the element. */
  TextRange getRangeInElement();

  @Nullable
  PsiElement resolve();

  @NotNull
  String getCanonicalText();

  PsiElement handleElementRename(@NotNull String newElementName) throws IncorrectOperationException;

  PsiElement bindToElement(@NotNull PsiElement element) throws IncorrectOperationException;

  boolean isReferenceTo(PsiElement element);

  @NotNull
  Object[] getVariants();

  boolean isSoft();
}
