// Stand-in for the host's class: if with its elif and else parts.
package com.jetbrains.python.psi.impl;

import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

public class PyIfStatementImpl extends PyStatementImpl {
  public PyIfStatementImpl(@NotNull ASTNode node) {
    super(node);
  }
}
