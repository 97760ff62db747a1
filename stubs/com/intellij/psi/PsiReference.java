// Stand-in for the host's interface: a reference from an element to what it names.
package com.intellij.psi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PsiReference {
  @Nullable
  PsiElement resolve();

  @NotNull
  Object[] getVariants();
}
