/*
 * A Cython conditional macro block, handled entirely as a Python if statement.
 */
package com.jetbrains.cython.psi;

import com.intellij.lang.ASTNode;
import com.jetbrains.python.psi.impl.PyIfStatementImpl;

public class CythonMacroIfStatement extends PyIfStatementImpl {
  public CythonMacroIfStatement(ASTNode astNode) {
    super(astNode);
  }
}
