// Stand-in for the host's statement classes that have no accessors here (pass, return, while, try...).
package com.jetbrains.python.psi.impl;

import com.intellij.lang.ASTNode;
import com.jetbrains.python.psi.PyElementVisitor;
import com.jetbrains.python.psi.PyStatement;

import org.jetbrains.annotations.NotNull;

public class PyStatementImpl extends PyElementImpl implements PyStatement {
  public PyStatementImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  protected void acceptPyVisitor(PyElementVisitor visitor) {
    visitor.visitPyStatement(this);
  }
}
