// Stand-in for the host's class: no editor fills in live templates here, so the builder leaves the file as it is.
package com.intellij.codeInsight.template;

import com.intellij.codeInsight.template.impl.VariableNode;
import com.intellij.psi.PsiElement;

public class TemplateBuilderFactory {
  private static final TemplateBuilderFactory ourInstance = new TemplateBuilderFactory();

  public static TemplateBuilderFactory getInstance() {
    return ourInstance;
  }

  public TemplateBuilder createTemplateBuilder(PsiElement element) {
    return new TemplateBuilder() {
      @Override
      public void replaceElement(PsiElement element, VariableNode expression) {
      }

      @Override
      public void run() {
      }
    };
  }
}
