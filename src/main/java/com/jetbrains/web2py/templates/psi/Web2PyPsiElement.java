/*
 * Wraps an AST node with Python's element implementation. Web2PyASTFactory falls back to it for
 * nodes that have no more specific class.
 */
package com.jetbrains.web2py.templates.psi;

import com.intellij.lang.ASTNode;
import com.jetbrains.python.psi.impl.PyElementImpl;

import org.jetbrains.annotations.NotNull;

/** Base of the web2py template PSI. */
public class Web2PyPsiElement extends PyElementImpl {
  public Web2PyPsiElement(@NotNull ASTNode node) {
    super(node);
  }
}
