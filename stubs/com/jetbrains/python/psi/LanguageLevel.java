// Stand-in for the host's enum: the Python version code is read as; the stand-in always reads Python 2.7.
package com.jetbrains.python.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public enum LanguageLevel {
  PYTHON27, PYTHON36;

  public boolean isPy3K() {
    return this == PYTHON36;
  }

  @NotNull
  public static LanguageLevel getDefault() {
    return PYTHON27;
  }

  @NotNull
  public static LanguageLevel forElement(@NotNull PsiElement element) {
    return getDefault();
  }
}
