// Stand-in for the host's enum: the Python version code is read as; an element's is its interpreter's.
package com.jetbrains.python.psi;

import com.intellij.psi.PsiElement;
import com.jetbrains.python.sdk.PythonSdkType;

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
    return PythonSdkType.getLanguageLevelForSdk(PythonSdkType.getSdk(element));
  }
}
