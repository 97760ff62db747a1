// Stand-in for the host's class: key: value.
package com.jetbrains.python.psi.impl;

import com.intellij.lang.ASTNode;
import com.jetbrains.python.psi.PyExpression;
import com.jetbrains.python.psi.PyKeyValueExpression;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PyKeyValueExpressionImpl extends PyExpressionImpl implements PyKeyValueExpression {
  public PyKeyValueExpressionImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public PyExpression getKey() {
    return findChildByClass(PyExpression.class);
  }

  @Override
  @Nullable
  public PyExpression getValue() {
    PyExpression[] expressions = findChildrenByClass(PyExpression.class);
    return expressions.length < 2 ? null : expressions[1];
  }
}
