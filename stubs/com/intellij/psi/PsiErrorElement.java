// Stand-in for the host's interface: a syntax error in the PSI.
package com.intellij.psi;

import org.jetbrains.annotations.NotNull;

public interface PsiErrorElement extends PsiElement {
  @NotNull
  String getErrorDescription();
}
