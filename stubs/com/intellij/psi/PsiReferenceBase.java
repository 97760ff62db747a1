// Stand-in for the host's class: a reference from an element; by default the whole element refers.
package com.intellij.psi;

import com.intellij.openapi.util.TextRange;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;

public abstract class PsiReferenceBase<T extends PsiElement> implements PsiReference {
  protected final T myElement;

  public PsiReferenceBase(@NotNull T element) {
    myElement = element;
  }

  @Override
  public T getElement() {
    return myElement;
  }

  @Override
  public TextRange getRangeInElement() {
    return new TextRange(0, myElement.getTextLength());
  }

  @Override
  @NotNull
  public String getCanonicalText() {
    TextRange range = getRangeInElement();
    return myElement.getText().substring(range.getStartOffset(), range.getEndOffset());
  }

  /** The stand-in edits no text. */
  @Override
  public PsiElement handleElementRename(String newElementName) throws IncorrectOperationException {
    throw new IncorrectOperationException("the stand-in edits no text");
  }

  @Override
  public PsiElement bindToElement(@NotNull PsiElement element) throws IncorrectOperationException {
    throw new IncorrectOperationException("the stand-in edits no text");
  }

  @Override
  public boolean isReferenceTo(PsiElement element) {
    return element != null && element.equals(resolve());
  }

  @Override
  public boolean isSoft() {
    return false;
  }
}
