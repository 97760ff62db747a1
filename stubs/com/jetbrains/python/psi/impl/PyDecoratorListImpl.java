// Stand-in for the host's class: the decorators before a definition.
package com.jetbrains.python.psi.impl;

import com.intellij.lang.ASTNode;
import com.jetbrains.python.psi.PyDecorator;
import com.jetbrains.python.psi.PyDecoratorList;

import org.jetbrains.annotations.NotNull;

public class PyDecoratorListImpl extends PyElementImpl implements PyDecoratorList {
  public PyDecoratorListImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  @NotNull
  public PyDecorator[] getDecorators() {
    return findChildrenByClass(PyDecorator.class);
  }
}
