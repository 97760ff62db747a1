/*
 * A Cython macro definition, handled entirely as a Python assignment statement.
 */
package com.jetbrains.cython.psi;

import com.intellij.lang.ASTNode;
import com.jetbrains.python.psi.impl.PyAssignmentStatementImpl;

public class CythonMacroDefStatement extends PyAssignmentStatementImpl {
  public CythonMacroDefStatement(ASTNode astNode) {
    super(astNode);
  }
}
