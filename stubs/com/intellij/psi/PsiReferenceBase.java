// Stand-in for the host's class: a reference from an element.
package com.intellij.psi;

import org.jetbrains.annotations.NotNull;

public abstract class PsiReferenceBase<T extends PsiElement> implements PsiReference {
  protected final T myElement;

  public PsiReferenceBase(@NotNull T element) {
    myElement = element;
  }
}
