// Stand-in for the host's class: a search over some elements only.
package com.intellij.psi.search;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public class LocalSearchScope extends SearchScope {
  private final PsiElement[] myScope;

  public LocalSearchScope(@NotNull PsiElement... scope) {
    myScope = scope;
  }

  @NotNull
  public PsiElement[] getScope() {
    return myScope;
  }
}
