// Stand-in for the host's class: @name or @name(arguments); its name is the callee's.
package com.jetbrains.python.psi.impl;

import com.intellij.lang.ASTNode;
import com.jetbrains.python.psi.PyDecorator;
import com.jetbrains.python.psi.PyExpression;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PyDecoratorImpl extends PyCallExpressionImpl implements PyDecorator {
  public PyDecoratorImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  @Nullable
  public String getName() {
    PyExpression callee = getCallee();
    return callee == null ? null : callee.getName();
  }
}
