// Stand-in for the host's class: a return statement.
package com.jetbrains.python.psi.impl;

import com.intellij.lang.ASTNode;
import com.jetbrains.python.psi.PyElementVisitor;
import com.jetbrains.python.psi.PyExpression;
import com.jetbrains.python.psi.PyReturnStatement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PyReturnStatementImpl extends PyStatementImpl implements PyReturnStatement {
  public PyReturnStatementImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  protected void acceptPyVisitor(PyElementVisitor visitor) {
    visitor.visitPyReturnStatement(this);
  }

  @Override
  @Nullable
  public PyExpression getExpression() {
    return findChildByClass(PyExpression.class);
  }
}
