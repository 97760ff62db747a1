/*
 * Import statement node with no extra behaviour, built either from a parse tree node or from a
 * stub tagged with the CIMPORT_STATEMENT element type.
 */
package com.jetbrains.cython.psi;

import com.intellij.lang.ASTNode;
import com.jetbrains.cython.psi.elementTypes.CythonElementTypes;
import com.jetbrains.python.psi.impl.PyImportStatementImpl;
import com.jetbrains.python.psi.stubs.PyImportStatementStub;

public class CythonCImportStatement extends PyImportStatementImpl {

  public CythonCImportStatement(ASTNode astNode) {
    super(astNode);
  }

  public CythonCImportStatement(PyImportStatementStub stub) {
    super(stub, CythonElementTypes.CIMPORT_STATEMENT);
  }
}
