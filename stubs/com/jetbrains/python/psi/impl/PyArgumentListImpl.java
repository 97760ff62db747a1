// Stand-in for the host's class: (arguments) of a call or of a class's bases.
package com.jetbrains.python.psi.impl;

import com.intellij.lang.ASTNode;
import com.jetbrains.python.psi.PyArgumentList;
import com.jetbrains.python.psi.PyExpression;
import com.jetbrains.python.psi.PyKeywordArgument;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PyArgumentListImpl extends PyElementImpl implements PyArgumentList {
  public PyArgumentListImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  @NotNull
  public PyExpression[] getArguments() {
    return findChildrenByClass(PyExpression.class);
  }

  @Override
  @Nullable
  public PyKeywordArgument getKeywordArgument(@NotNull String name) {
    for (PyKeywordArgument argument : findChildrenByClass(PyKeywordArgument.class)) {
      if (name.equals(argument.getKeyword())) return argument;
    }
    return null;
  }
}
