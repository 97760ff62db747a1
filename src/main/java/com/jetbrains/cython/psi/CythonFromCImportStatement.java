/*
 * From-import statement node with no extra behaviour, built either from a parse tree node or from
 * a stub tagged with the FROM_CIMPORT_STATEMENT element type.
 */
package com.jetbrains.cython.psi;

import com.intellij.lang.ASTNode;
import com.jetbrains.cython.psi.elementTypes.CythonElementTypes;
import com.jetbrains.python.psi.impl.PyFromImportStatementImpl;
import com.jetbrains.python.psi.stubs.PyFromImportStatementStub;

public class CythonFromCImportStatement extends PyFromImportStatementImpl {

  public CythonFromCImportStatement(ASTNode astNode) {
    super(astNode);
  }

  public CythonFromCImportStatement(PyFromImportStatementStub stub) {
    super(stub, CythonElementTypes.FROM_CIMPORT_STATEMENT);
  }
}
