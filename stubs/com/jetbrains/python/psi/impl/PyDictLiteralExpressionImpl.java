// Stand-in for the host's class: {key: value, ...}.
package com.jetbrains.python.psi.impl;

import com.intellij.lang.ASTNode;
import com.jetbrains.python.psi.PyDictLiteralExpression;
import com.jetbrains.python.psi.PyKeyValueExpression;

import org.jetbrains.annotations.NotNull;

/**
 * Typed null here; the host types it as dict.
 */
public class PyDictLiteralExpressionImpl extends PyExpressionImpl implements PyDictLiteralExpression {
  public PyDictLiteralExpressionImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  @NotNull
  public PyKeyValueExpression[] getElements() {
    return findChildrenByClass(PyKeyValueExpression.class);
  }
}
