/*
 * PSI for one macro or call-tag parameter; its name is its first named-expression child, which the
 * macro tag reads when it declares parameters.
 */
package com.jetbrains.jinja2.tags;

import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;
import com.jetbrains.django.lang.template.psi.impl.DjangoElementImpl;
import com.jetbrains.django.lang.template.psi.impl.DjangoNamedExpressionImpl;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A parameter of a macro or call tag, with its default value.
 */
public class Jinja2MacroParameter extends DjangoElementImpl {
  public Jinja2MacroParameter(@NotNull ASTNode astNode) {
    super(astNode);
  }

  @Nullable
  public DjangoNamedExpressionImpl getNameElement() {
    // Null when the parameter has no name element.
    return PsiTreeUtil.getChildOfType(this, DjangoNamedExpressionImpl.class);
  }

  @Override
  public String toString() {
    return "Jinja2MacroParameter";
  }
}
