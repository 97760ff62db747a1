// Stand-in for the host's class: a live template in the file's document, which the user finishes when the command that
// starts it ends, accepting what it proposes: each place of a variable takes the text of the variable's first place.
package com.intellij.codeInsight.template;

import com.intellij.codeInsight.template.impl.TemplateManagerImpl;
import com.intellij.codeInsight.template.impl.VariableNode;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.source.tree.LeafPsiElement;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TemplateBuilderFactory {
  private static final TemplateBuilderFactory ourInstance = new TemplateBuilderFactory();

  public static TemplateBuilderFactory getInstance() {
    return ourInstance;
  }

  public TemplateBuilder createTemplateBuilder(PsiElement element) {
    Map<VariableNode, List<PsiElement>> places = new LinkedHashMap<VariableNode, List<PsiElement>>();
    return new TemplateBuilder() {
      @Override
      public void replaceElement(PsiElement element, VariableNode expression) {
        places.computeIfAbsent(expression, variable -> new ArrayList<PsiElement>()).add(element);
      }

      @Override
      public void run() {
        PsiFile file = element.getContainingFile();
        TemplateManagerImpl.startTemplate(PsiDocumentManager.getInstance(file.getProject()).getDocument(file), () -> {
          for (List<PsiElement> variable : places.values()) {
            String text = variable.get(0).getText();
            for (PsiElement place : variable) {
              ASTNode node = place.getNode();
              if (!place.getText().equals(text)) node.getTreeParent().replaceChild(node, new LeafPsiElement(node.getElementType(), text));
            }
          }
        });
      }
    };
  }
}
