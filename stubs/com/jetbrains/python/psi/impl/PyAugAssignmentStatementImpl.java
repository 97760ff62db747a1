// Stand-in for the host's class: target op= value.
package com.jetbrains.python.psi.impl;

import com.intellij.lang.ASTNode;
import com.jetbrains.python.psi.PyAugAssignmentStatement;
import com.jetbrains.python.psi.PyExpression;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PyAugAssignmentStatementImpl extends PyStatementImpl implements PyAugAssignmentStatement {
  public PyAugAssignmentStatementImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  @Nullable
  public PyExpression getTarget() {
    // A missing target gives null in this stub, unlike the host's class, which throws.
    return findChildByClass(PyExpression.class);
  }

  @Override
  @Nullable
  public PyExpression getValue() {
    PyExpression[] expressions = findChildrenByClass(PyExpression.class);
    return expressions.length < 2 ? null : expressions[expressions.length - 1];
  }
}
