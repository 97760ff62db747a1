// Stand-in for the host's class: operator operand (-x, not x).
package com.jetbrains.python.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.jetbrains.python.psi.PyPrefixExpression;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PyPrefixExpressionImpl extends PyExpressionImpl implements PyPrefixExpression {
  public PyPrefixExpressionImpl(@NotNull ASTNode node) {
    super(node);
  }

  /** The operator token, the first child. */
  @Override
  @Nullable
  public PsiElement getPsiOperator() {
    return getFirstChild();
  }
}
