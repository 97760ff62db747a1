// Stand-in for the host's interface: one result of resolving a reference.
package com.intellij.psi;

import org.jetbrains.annotations.Nullable;

public interface ResolveResult {
  ResolveResult[] EMPTY_ARRAY = new ResolveResult[0];

  @Nullable
  PsiElement getElement();
}
