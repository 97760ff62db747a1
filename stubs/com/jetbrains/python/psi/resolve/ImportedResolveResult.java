// Stand-in for the host's class: a resolve result reached through name definers (imports).
package com.jetbrains.python.psi.resolve;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

public class ImportedResolveResult extends RatedResolveResult {
  public ImportedResolveResult(@Nullable PsiElement element, int rate, @NotNull List<PsiElement> definers) {
    super(rate, element);
  }
}
