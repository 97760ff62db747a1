package com.jetbrains.mako.psi.impl;

import com.intellij.lang.ASTNode;
import com.jetbrains.python.psi.impl.PyStatementListImpl;

import org.jetbrains.annotations.NotNull;

/** The body of a def: template content as a function's statement list. */
public class MakoStatementList extends PyStatementListImpl {
  public MakoStatementList(@NotNull ASTNode astNode) {
    super(astNode);
  }

  @Override
  public String toString() {
    return "MakoStatementList";
  }
}
