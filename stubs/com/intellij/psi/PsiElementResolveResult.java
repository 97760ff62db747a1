// Stand-in for the host's class: a resolve result holding an element.
package com.intellij.psi;

import org.jetbrains.annotations.NotNull;

public class PsiElementResolveResult implements ResolveResult {
  private final PsiElement myElement;

  public PsiElementResolveResult(PsiElement element) {
    myElement = element;
  }

  @Override
  public PsiElement getElement() {
    return myElement;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof PsiElementResolveResult && myElement.equals(((PsiElementResolveResult)o).myElement);
  }

  @Override
  public int hashCode() {
    return myElement.hashCode();
  }


  @Override
  public String toString() {
    return String.valueOf(myElement);
  }
}
