// Stand-in for the host's class: a list, tuple or set display; its elements are its child expressions.
package com.jetbrains.python.psi.impl;

import com.intellij.lang.ASTNode;
import com.jetbrains.python.psi.PyExpression;
import com.jetbrains.python.psi.PySequenceExpression;

import org.jetbrains.annotations.NotNull;

public class PySequenceExpressionImpl extends PyExpressionImpl implements PySequenceExpression {
  public PySequenceExpressionImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  @NotNull
  public PyExpression[] getElements() {
    return findChildrenByClass(PyExpression.class);
  }
}
