// Stand-in for the host's class: one imported name, a.b [as c]. It defines its visible name, which resolves to
// the imported module or to the name in the from-import's module.
package com.jetbrains.python.psi.impl;

import com.jetbrains.python.psi.PyElementVisitor;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.util.QualifiedName;
import com.jetbrains.python.psi.PyElement;
import com.jetbrains.python.psi.PyFromImportStatement;
import com.jetbrains.python.psi.PyImportElement;
import com.jetbrains.python.psi.PyReferenceExpression;
import com.jetbrains.python.psi.PyStatement;
import com.jetbrains.python.psi.PyTargetExpression;
import com.jetbrains.python.psi.resolve.QualifiedNameResolverImpl;
import com.jetbrains.python.psi.stubs.PyImportElementStub;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PyImportElementImpl extends PyElementImpl implements PyImportElement {
  public PyImportElementImpl(@NotNull ASTNode node) {
    super(node);
  }

  public PyImportElementImpl(PyImportElementStub stub, IStubElementType nodeType) {
    super(noStubs(stub));
  }

  @Override
  @Nullable
  public PyReferenceExpression getImportReferenceExpression() {
    return findChildByClass(PyReferenceExpression.class);
  }

  @Override
  @Nullable
  public QualifiedName getImportedQName() {
    PyReferenceExpression reference = getImportReferenceExpression();
    return reference == null ? null : reference.asQualifiedName();
  }

  @Override
  @Nullable
  public PyTargetExpression getAsNameElement() {
    return findChildByClass(PyTargetExpression.class);
  }

  @Override
  @Nullable
  public String getVisibleName() {
    PyTargetExpression asName = getAsNameElement();
    if (asName != null) return asName.getName();
    QualifiedName name = getImportedQName();
    return name == null ? null : name.toString();
  }

  @Override
  @Nullable
  public String getName() {
    return getVisibleName();
  }

  @Override
  @Nullable
  public PyStatement getContainingImportStatement() {
    PsiElement parent = getParent();
    return parent instanceof PyStatement ? (PyStatement)parent : null;
  }

  @Override
  @NotNull
  public Iterable<PyElement> iterateNames() {
    return getVisibleName() == null ? Collections.<PyElement>emptyList() : Collections.<PyElement>singletonList(this);
  }

  @Override
  @Nullable
  public PsiElement getElementNamed(String name) {
    QualifiedName imported = getImportedQName();
    if (imported == null || name == null || !name.equals(getVisibleName())) return null;
    PyStatement statement = getContainingImportStatement();
    QualifiedName source = statement instanceof PyFromImportStatement ? ((PyFromImportStatement)statement).getImportSourceQName() : null;
    List<String> components = new ArrayList<String>(source == null ? Collections.<String>emptyList() : source.getComponents());
    components.addAll(imported.getComponents());
    return new QualifiedNameResolverImpl(QualifiedName.fromComponents(components)).fromElement(this).firstResult();
  }

  @Override
  public boolean mustResolveOutside() {
    return false;
  }

  @Override
  protected void acceptPyVisitor(PyElementVisitor visitor) {
    visitor.visitPyImportElement(this);
  }
}
