// Stand-in for the host's class: one imported name, a.b [as c]. It defines its visible name, which resolves to
// the imported module or to the name in the from-import's module (a relative one from the file's folder).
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
import com.jetbrains.python.psi.resolve.ResolveImportUtil;
import com.jetbrains.python.psi.stubs.PyImportElementStub;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PyImportElementImpl extends PyElementImpl implements PyImportElement {
  public PyImportElementImpl(@NotNull ASTNode node) {
    super(node);
  }

  /**
   * nodeType is ignored here; the host passes it on with the stub.
   */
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
    if (imported == null || name == null || !name.equals(getVisibleName()) || !RESOLVING.get().add(this)) return null;
    try {
      return resolveImported(imported);
    }
    finally {
      RESOLVING.get().remove(this);
    }
  }

  /** The imports being resolved on this thread (modules importing a name from each other stop there). */
  private static final ThreadLocal<Set<PyImportElement>> RESOLVING = ThreadLocal.withInitial(HashSet::new);

  @Nullable
  private PsiElement resolveImported(@NotNull QualifiedName imported) {
    PyStatement statement = getContainingImportStatement();
    if (statement instanceof PyFromImportStatementImpl && ((PyFromImportStatementImpl)statement).getRelativeLevel() > 0) {
      PsiElement element = ((PyFromImportStatementImpl)statement).resolveImportSource();
      for (String component : imported.getComponents()) element = ResolveImportUtil.resolveChild(element, component, null, false, false);
      return element;
    }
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
