// Stand-in for the host's interface: which elements of a selection may be surrounded, and with what.
package com.intellij.lang.surroundWith;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

public interface SurroundDescriptor {
  @NotNull
  PsiElement[] getElementsToSurround(PsiFile file, int startOffset, int endOffset);

  @NotNull
  Surrounder[] getSurrounders();

  boolean isExclusive();
}
