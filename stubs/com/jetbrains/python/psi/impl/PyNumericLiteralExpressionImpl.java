// Stand-in for the host's class: a number literal.
package com.jetbrains.python.psi.impl;

import com.intellij.lang.ASTNode;
import com.jetbrains.python.psi.PyNumericLiteralExpression;

import org.jetbrains.annotations.NotNull;

public class PyNumericLiteralExpressionImpl extends PyExpressionImpl implements PyNumericLiteralExpression {
  public PyNumericLiteralExpressionImpl(@NotNull ASTNode node) {
    super(node);
  }
}
