// Stand-in for the host's class: name=value in a call.
package com.jetbrains.python.psi.impl;

import com.intellij.lang.ASTNode;
import com.jetbrains.python.PyTokenTypes;
import com.jetbrains.python.psi.PyExpression;
import com.jetbrains.python.psi.PyKeywordArgument;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PyKeywordArgumentImpl extends PyExpressionImpl implements PyKeywordArgument {
  public PyKeywordArgumentImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  @Nullable
  public String getKeyword() {
    ASTNode name = getNode().findChildByType(PyTokenTypes.IDENTIFIER);
    return name == null ? null : name.getText();
  }

  @Override
  @Nullable
  public PyExpression getValueExpression() {
    return findChildByClass(PyExpression.class);
  }

  @Override
  @Nullable
  public String getName() {
    return getKeyword();
  }
}
