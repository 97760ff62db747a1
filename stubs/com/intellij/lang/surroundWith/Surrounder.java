// Stand-in for the host's interface: puts code around the selected elements.
package com.intellij.lang.surroundWith;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface Surrounder {
  String getTemplateDescription();

  boolean isApplicable(@NotNull PsiElement[] elements);

  /** Where the caret or selection goes afterwards. */
  @Nullable
  TextRange surroundElements(@NotNull Project project, @NotNull Editor editor, @NotNull PsiElement[] elements);
}
