// Stand-in for the host's class: targets = ... = value.
package com.jetbrains.python.psi.impl;

import com.intellij.lang.ASTNode;
import com.jetbrains.python.psi.PyAssignmentStatement;
import com.jetbrains.python.psi.PyElementVisitor;
import com.jetbrains.python.psi.PyExpression;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Arrays;

public class PyAssignmentStatementImpl extends PyStatementImpl implements PyAssignmentStatement {
  public PyAssignmentStatementImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  protected void acceptPyVisitor(PyElementVisitor visitor) {
    visitor.visitPyAssignmentStatement(this);
  }

  @Override
  @NotNull
  public PyExpression[] getTargets() {
    PyExpression[] expressions = findChildrenByClass(PyExpression.class);
    return expressions.length < 2 ? expressions : Arrays.copyOf(expressions, expressions.length - 1);
  }

  @Override
  @Nullable
  public PyExpression getAssignedValue() {
    PyExpression[] expressions = findChildrenByClass(PyExpression.class);
    return expressions.length < 2 ? null : expressions[expressions.length - 1];
  }
}
