// Stand-in for the host's interface: marks the places of a live template in a file and starts it.
package com.intellij.codeInsight.template;

import com.intellij.codeInsight.template.impl.VariableNode;
import com.intellij.psi.PsiElement;

public interface TemplateBuilder {
  void replaceElement(PsiElement element, VariableNode expression);

  void run();
}
