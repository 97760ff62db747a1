// Stand-in for the host's class: the for part of a for statement (target, source and body).
package com.jetbrains.python.psi.impl;

import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

public class PyForPartImpl extends PyElementImpl {
  public PyForPartImpl(@NotNull ASTNode node) {
    super(node);
  }
}
