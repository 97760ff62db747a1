// Stand-in for the host's class: an expression in parentheses.
package com.jetbrains.python.psi.impl;

import com.intellij.lang.ASTNode;
import com.jetbrains.python.psi.PyExpression;
import com.jetbrains.python.psi.PyParenthesizedExpression;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Typed null here; the host takes the contained expression's.
 */
public class PyParenthesizedExpressionImpl extends PyExpressionImpl implements PyParenthesizedExpression {
  public PyParenthesizedExpressionImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  @Nullable
  public PyExpression getContainedExpression() {
    return findChildByClass(PyExpression.class);
  }
}
