// Stand-in for the host's class: an expression used as a statement.
package com.jetbrains.python.psi.impl;

import com.intellij.lang.ASTNode;
import com.jetbrains.python.psi.PyExpression;
import com.jetbrains.python.psi.PyExpressionStatement;

import org.jetbrains.annotations.NotNull;

public class PyExpressionStatementImpl extends PyStatementImpl implements PyExpressionStatement {
  public PyExpressionStatementImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  @NotNull
  public PyExpression getExpression() {
    return findChildByClass(PyExpression.class);
  }
}
