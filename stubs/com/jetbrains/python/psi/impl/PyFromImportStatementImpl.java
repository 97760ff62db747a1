// Stand-in for the host's class: from [.]a.b import c [as d], ... | *.
package com.jetbrains.python.psi.impl;

import com.jetbrains.python.psi.PyElementVisitor;

import com.intellij.lang.ASTNode;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.util.QualifiedName;
import com.jetbrains.python.psi.PyFromImportStatement;
import com.jetbrains.python.psi.PyImportElement;
import com.jetbrains.python.psi.PyReferenceExpression;
import com.jetbrains.python.psi.PyStarImportElement;
import com.jetbrains.python.psi.stubs.PyFromImportStatementStub;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PyFromImportStatementImpl extends PyStatementImpl implements PyFromImportStatement {
  public PyFromImportStatementImpl(@NotNull ASTNode node) {
    super(node);
  }

  public PyFromImportStatementImpl(PyFromImportStatementStub stub, IStubElementType nodeType) {
    super(noStubs(stub));
  }

  @Override
  @Nullable
  public PyReferenceExpression getImportSource() {
    return findChildByClass(PyReferenceExpression.class);
  }

  @Override
  @Nullable
  public QualifiedName getImportSourceQName() {
    PyReferenceExpression source = getImportSource();
    return source == null ? null : source.asQualifiedName();
  }

  @Override
  public boolean isStarImport() {
    return findChildByClass(PyStarImportElement.class) != null;
  }

  @Override
  @NotNull
  public PyImportElement[] getImportElements() {
    return findChildrenByClass(PyImportElement.class);
  }

  @Override
  protected void acceptPyVisitor(PyElementVisitor visitor) {
    visitor.visitPyFromImportStatement(this);
  }
}
