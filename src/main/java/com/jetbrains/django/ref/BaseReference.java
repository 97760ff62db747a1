/*
 * Base for references that cover the whole text of their element: the range runs from 0 to the
 * text length, renaming returns the element unchanged and binding throws. Subclasses supply
 * resolve and the variants. isReferenceTo compares by identity with whatever resolve() returns.
 */
package com.jetbrains.django.ref;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;

/**
 * A reference over the whole text of its element; subclasses give resolve and variants and narrow
 * the range or support renaming where they need to.
 */
public abstract class BaseReference implements PsiReference {
  protected final PsiElement myElement;

  protected BaseReference(@NotNull PsiElement element) {
    myElement = element;
  }

  @Override
  public PsiElement getElement() {
    return myElement;
  }

  @Override
  public TextRange getRangeInElement() {
    // Quotes are included: a literal 'a' of length 3 covers 0 to 3.
    return new TextRange(0, myElement.getTextLength());
  }

  @NotNull
  @Override
  public String getCanonicalText() {
    // The canonical text follows getRangeInElement, so a subclass that narrows the range narrows
    // this text too.
    return getRangeInElement().substring(myElement.getText());
  }

  @Override
  public PsiElement handleElementRename(@NotNull String newElementName) throws IncorrectOperationException {
    return myElement;
  }

  @Override
  public PsiElement bindToElement(@NotNull PsiElement element) throws IncorrectOperationException {
    throw new IncorrectOperationException("Can't bind " + getCanonicalText());
  }

  @Override
  public boolean isReferenceTo(PsiElement element) {
    // A null element never matches, even when resolve() returns null.
    return element != null && element == resolve();
  }

  @Override
  public boolean isSoft() {
    return false;
  }
}
