// Stand-in for the host's interface: a reference from an element to what it names.
package com.intellij.psi;

import com.intellij.openapi.util.TextRange;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PsiReference {
  @NotNull
  PsiElement getElement();

  @NotNull
  TextRange getRangeInElement();

  @Nullable
  PsiElement resolve();

  @NotNull
  Object[] getVariants();
}
