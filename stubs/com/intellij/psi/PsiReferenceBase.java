// Stand-in for the host's class: a reference from an element, over its whole text unless a range is given.
package com.intellij.psi;

import com.intellij.openapi.util.TextRange;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;

public abstract class PsiReferenceBase<T extends PsiElement> implements PsiReference {
  protected final T myElement;
  private TextRange myRangeInElement;

  public PsiReferenceBase(@NotNull T element) {
    myElement = element;
  }

  /** A soft reference's failure to resolve is no error. */
  public PsiReferenceBase(@NotNull T element, TextRange rangeInElement, boolean soft) {
    // The soft flag is dropped, so isSoft gives false even for soft references, unlike the host,
    // which keeps the flag.
    this(element, rangeInElement);
  }

  public PsiReferenceBase(@NotNull T element, TextRange rangeInElement) {
    myElement = element;
    myRangeInElement = rangeInElement;
  }

  @Override
  public T getElement() {
    return myElement;
  }

  @Override
  public TextRange getRangeInElement() {
    return myRangeInElement != null ? myRangeInElement : new TextRange(0, myElement.getTextLength());
  }

  @NotNull
  public String getValue() {
    return getRangeInElement().substring(myElement.getText());
  }

  @NotNull
  @Override
  public String getCanonicalText() {
    return getValue();
  }

  /**
   * Gives the element unchanged, unlike the host, which rewrites the referring text through the
   * element's manipulator.
   */
  @Override
  public PsiElement handleElementRename(@NotNull String newElementName) throws IncorrectOperationException {
    return myElement;
  }

  @Override
  public PsiElement bindToElement(@NotNull PsiElement element) throws IncorrectOperationException {
    throw new IncorrectOperationException();
  }

  @Override
  public boolean isReferenceTo(PsiElement element) {
    return element != null && element == resolve();
  }

  @Override
  public boolean isSoft() {
    return false;
  }
}
