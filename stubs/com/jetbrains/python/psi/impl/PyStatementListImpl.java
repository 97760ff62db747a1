// Stand-in for the host's class: the statements of a suite.
package com.jetbrains.python.psi.impl;

import com.intellij.lang.ASTNode;
import com.jetbrains.python.psi.PyStatement;
import com.jetbrains.python.psi.PyStatementList;

import org.jetbrains.annotations.NotNull;

public class PyStatementListImpl extends PyElementImpl implements PyStatementList {
  public PyStatementListImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  @NotNull
  public PyStatement[] getStatements() {
    return findChildrenByClass(PyStatement.class);
  }
}
