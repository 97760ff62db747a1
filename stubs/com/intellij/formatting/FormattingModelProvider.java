// Stand-in for the host's class: makes formatting models.
package com.intellij.formatting;

import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CodeStyleSettings;

import org.jetbrains.annotations.NotNull;

public class FormattingModelProvider {
  @NotNull
  public static FormattingModel createFormattingModelForPsiFile(PsiFile file, @NotNull Block rootBlock, CodeStyleSettings settings) {
    return () -> rootBlock;
  }
}
