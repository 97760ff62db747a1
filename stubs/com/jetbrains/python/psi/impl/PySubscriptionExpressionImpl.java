// Stand-in for the host's class: operand[index].
package com.jetbrains.python.psi.impl;

import com.intellij.lang.ASTNode;
import com.jetbrains.python.psi.PySubscriptionExpression;

import org.jetbrains.annotations.NotNull;

/**
 * Gives no accessors for the operand or index, unlike the host's class.
 */
public class PySubscriptionExpressionImpl extends PyExpressionImpl implements PySubscriptionExpression {
  public PySubscriptionExpressionImpl(@NotNull ASTNode node) {
    super(node);
  }
}
