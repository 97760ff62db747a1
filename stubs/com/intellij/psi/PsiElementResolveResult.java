// Stand-in for the host's class: a resolve result holding one element.
package com.intellij.psi;

import org.jetbrains.annotations.NotNull;

public class PsiElementResolveResult implements ResolveResult {
  private final PsiElement myElement;

  public PsiElementResolveResult(@NotNull PsiElement element) {
    myElement = element;
  }

  @Override
  public PsiElement getElement() {
    return myElement;
  }

  @Override
  public String toString() {
    return String.valueOf(myElement);
  }
}
