// Stand-in for the host's class: where live templates of a kind apply.
package com.intellij.codeInsight.template;

import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

public abstract class TemplateContextType {
  private final String myContextId;
  private final String myPresentableName;

  protected TemplateContextType(@NotNull String id, @NotNull String presentableName) {
    myContextId = id;
    myPresentableName = presentableName;
  }

  @NotNull
  public String getContextId() {
    return myContextId;
  }

  @NotNull
  public String getPresentableName() {
    return myPresentableName;
  }

  public abstract boolean isInContext(@NotNull PsiFile file, int offset);
}
