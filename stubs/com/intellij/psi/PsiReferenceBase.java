// Stand-in for the host's class: a reference covering its whole element.
package com.intellij.psi;

import com.intellij.openapi.util.TextRange;

import org.jetbrains.annotations.NotNull;

public abstract class PsiReferenceBase<T extends PsiElement> implements PsiReference {
  protected final T myElement;

  public PsiReferenceBase(@NotNull T element) {
    myElement = element;
  }

  @Override
  @NotNull
  public T getElement() {
    return myElement;
  }

  @Override
  @NotNull
  public TextRange getRangeInElement() {
    return new TextRange(0, myElement.getTextLength());
  }
}
