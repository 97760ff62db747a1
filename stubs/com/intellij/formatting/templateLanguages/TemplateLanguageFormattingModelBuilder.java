// Stand-in for the host's class: a template language's formatting model: its block of the file's node.
package com.intellij.formatting.templateLanguages;

import com.intellij.formatting.FormattingModel;
import com.intellij.formatting.FormattingModelBuilder;
import com.intellij.psi.PsiElement;
import com.intellij.psi.codeStyle.CodeStyleSettings;

public abstract class TemplateLanguageFormattingModelBuilder implements FormattingModelBuilder, TemplateLanguageBlockFactory {
  @Override
  public FormattingModel createModel(PsiElement element, CodeStyleSettings settings) {
    TemplateLanguageBlock root = createTemplateLanguageBlock(element.getContainingFile().getNode(), null, null, null, settings);
    return () -> root;
  }
}
