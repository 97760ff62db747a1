// Stand-in for the host's class: Python PSI helpers.
package com.jetbrains.python.psi.impl;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public class PyPsiUtils {
  /** The element whose context counts for resolving; the stand-in injects no code, so the element itself. */
  @NotNull
  public static PsiElement getRealContext(@NotNull PsiElement element) {
    return element;
  }
}
