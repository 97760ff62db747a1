// Stand-in for the host's class: a, b.
package com.jetbrains.python.psi.impl;

import com.intellij.lang.ASTNode;
import com.jetbrains.python.psi.PyTupleExpression;

import org.jetbrains.annotations.NotNull;

public class PyTupleExpressionImpl extends PySequenceExpressionImpl implements PyTupleExpression {
  public PyTupleExpressionImpl(@NotNull ASTNode node) {
    super(node);
  }
}
