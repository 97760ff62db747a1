/*
 * PSI for a macro definition tag that declares the macro's name and, when the scope is open, each
 * of its parameters. The name and the declarations come from named-expression children directly
 * under the tag and from its parameter nodes.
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
import org.jetbrains.annotations.Nullable;

/**
 * {% macro name(parameters) %}: declares the macro's name, and its parameters inside its body.
 */
public class Jinja2MacroTag extends DjangoTag implements VariableDeclaringTag {
  public Jinja2MacroTag(@NotNull ASTNode astNode) {
    super(astNode);
  }

  /** The macro's name. */
  @Nullable
  @Override
  public String getName() {
    // The first direct named-expression child is the macro name, since parameter names sit inside
    // their own parameter nodes.
    DjangoNamedExpressionImpl name = PsiTreeUtil.getChildOfType(this, DjangoNamedExpressionImpl.class);
    return name != null ? name.getName() : null;
  }

  @Override
  public boolean processVariableDeclarations(VariableDeclarationProcessor processor, boolean scopeOpen) {
    DjangoNamedExpressionImpl name = PsiTreeUtil.getChildOfType(this, DjangoNamedExpressionImpl.class);
    if (name != null && !processor.processVariableDeclaration(name.getName(), name, this)) return false;
    // Parameters are declared only when scopeOpen is set; otherwise the lookup sees just the macro
    // name.
    if (scopeOpen) {
      for (Jinja2MacroParameter parameter : PsiTreeUtil.getChildrenOfTypeAsList(this, Jinja2MacroParameter.class)) {
        DjangoNamedExpressionImpl parameterName = parameter.getNameElement();
        // The parameter node, not its name, is passed as the declaring element; a parameter
        // without a name is skipped.
        if (parameterName != null && !processor.processVariableDeclaration(parameterName.getName(), parameter, this)) return false;
      }
    }
    return true;
  }

  @Nullable
  @Override
  public PyType computeVariableType() {
    return null;
  }

  @Override
  public String toString() {
    return "Jinja2MacroTag";
  }
}
