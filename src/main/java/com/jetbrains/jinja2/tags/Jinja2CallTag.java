/*
 * Declares the parameters of a Jinja2 call block as template variables so that names from its
 * parameter list can be resolved inside the tag; the variables get no Python type.
 */
package com.jetbrains.jinja2.tags;

import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;
import com.jetbrains.django.lang.template.psi.VariableDeclarationProcessor;
import com.jetbrains.django.lang.template.psi.VariableDeclaringTag;
import com.jetbrains.django.lang.template.psi.impl.DjangoNamedExpressionImpl;
import com.jetbrains.django.lang.template.tags.DjangoTag;
import com.jetbrains.python.psi.types.PyType;

import org.jetbrains.annotations.NotNull;

public class Jinja2CallTag extends DjangoTag implements VariableDeclaringTag {
  public Jinja2CallTag(@NotNull ASTNode astNode) {
    super(astNode);
  }

  @Override
  public boolean processVariableDeclarations(VariableDeclarationProcessor variableDeclarationProcessor, boolean compute) {
    // Parameters are reported only when compute is true; otherwise the tag declares nothing and
    // lets the search go on.
    if (compute) {
      for (Jinja2MacroParameter p: PsiTreeUtil.collectElementsOfType(this, Jinja2MacroParameter.class)) {
        DjangoNamedExpressionImpl paramName = p.getNameElement();
        // Parameters without a name element are skipped, and a false result from the processor
        // stops the loop and is passed up.
        if(paramName != null && !variableDeclarationProcessor.processVariableDeclaration(paramName.getName(), p, this)) {
          return false;
        }
      }
    }
    return true;
  }

  @Override
  public PyType computeVariableType() {
    return null;
  }

  @Override
  public String toString() {
    return "Jinja2CallTag";
  }
}
