// Stand-in for the host's class: the text the formatter works on.
package com.intellij.psi.formatter;

import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

public class FormattingDocumentModelImpl {
  private FormattingDocumentModelImpl(PsiFile file) {
  }

  @NotNull
  public static FormattingDocumentModelImpl createOn(@NotNull PsiFile file) {
    return new FormattingDocumentModelImpl(file);
  }
}
