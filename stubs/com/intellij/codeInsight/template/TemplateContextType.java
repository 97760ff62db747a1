// Stand-in for the host's class: where live templates of a kind apply.
package com.intellij.codeInsight.template;

import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

public abstract class TemplateContextType {
  protected TemplateContextType(@NotNull String id, @NotNull String presentableName) {
  }

  public abstract boolean isInContext(@NotNull PsiFile file, int offset);
}
