// Stand-in for the host's interface: builds a file's formatting model.
package com.intellij.formatting;

import com.intellij.psi.PsiElement;
import com.intellij.psi.codeStyle.CodeStyleSettings;

public interface FormattingModelBuilder {
  FormattingModel createModel(PsiElement element, CodeStyleSettings settings);
}
