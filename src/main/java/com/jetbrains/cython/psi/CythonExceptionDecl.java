/*
 * Plain PSI wrapper around its AST node that adds nothing to the base Python element.
 */
package com.jetbrains.cython.psi;

import com.intellij.lang.ASTNode;
import com.jetbrains.python.psi.impl.PyElementImpl;

public class CythonExceptionDecl extends PyElementImpl {

  public CythonExceptionDecl(ASTNode astNode) {
    super(astNode);
  }
}
