// Stand-in for the host's class: import a.b [as c], ...
package com.jetbrains.python.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.stubs.IStubElementType;
import com.jetbrains.python.psi.PyImportElement;
import com.jetbrains.python.psi.PyImportStatement;
import com.jetbrains.python.psi.stubs.PyImportStatementStub;

import org.jetbrains.annotations.NotNull;

public class PyImportStatementImpl extends PyStatementImpl implements PyImportStatement {
  public PyImportStatementImpl(@NotNull ASTNode node) {
    super(node);
  }

  /**
   * nodeType is ignored here; the host passes it on with the stub.
   */
  public PyImportStatementImpl(PyImportStatementStub stub, IStubElementType nodeType) {
    super(noStubs(stub));
  }

  @Override
  @NotNull
  public PyImportElement[] getImportElements() {
    return findChildrenByClass(PyImportElement.class);
  }
}
