// Stand-in for the host's class: class name(bases): body.
package com.jetbrains.python.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.IStubElementType;
import com.jetbrains.python.PyElementTypes;
import com.jetbrains.python.PyTokenTypes;
import com.jetbrains.python.psi.PyArgumentList;
import com.jetbrains.python.psi.PyAssignmentStatement;
import com.jetbrains.python.psi.PyClass;
import com.jetbrains.python.psi.PyElementVisitor;
import com.jetbrains.python.psi.PyExpression;
import com.jetbrains.python.psi.PyFunction;
import com.jetbrains.python.psi.PyQualifiedExpression;
import com.jetbrains.python.psi.PyStatementList;
import com.jetbrains.python.psi.PyTargetExpression;
import com.jetbrains.python.psi.stubs.PyClassStub;
import com.jetbrains.python.psi.types.PyType;
import com.jetbrains.python.psi.types.TypeEvalContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

public class PyClassImpl extends PyPresentableElementImpl implements PyClass {
  public PyClassImpl(@NotNull ASTNode node) {
    super(node);
  }

  public PyClassImpl(PyClassStub stub, IStubElementType nodeType) {
    super(noStubs(stub));
  }

  @Override
  protected void acceptPyVisitor(PyElementVisitor visitor) {
    visitor.visitPyClass(this);
  }

  @Override
  @Nullable
  public ASTNode getNameNode() {
    return getNode().findChildByType(PyTokenTypes.IDENTIFIER);
  }

  @Override
  @NotNull
  public PyStatementList getStatementList() {
    return childToPsi(PyElementTypes.STATEMENT_LIST);
  }

  @Override
  @NotNull
  public PyExpression[] getSuperClassExpressions() {
    PyArgumentList bases = findChildByClass(PyArgumentList.class);
    return bases == null ? new PyExpression[0] : bases.getArguments();
  }

  @Override
  @NotNull
  public PyFunction[] getMethods() {
    List<PyFunction> result = new ArrayList<PyFunction>();
    for (PsiElement child : getStatementList().getStatements()) {
      if (child instanceof PyFunction) result.add((PyFunction)child);
    }
    return result.toArray(new PyFunction[0]);
  }

  /** The named method of the body, else (if inherited) of the nearest ancestor class that has one. */
  @Override
  @Nullable
  public PyFunction findMethodByName(@Nullable String name, boolean inherited, @Nullable TypeEvalContext context) {
    for (PyFunction method : getMethods()) {
      if (name != null && name.equals(method.getName())) return method;
    }
    for (PyClass ancestor : inherited ? getAncestorClasses(context) : new ArrayList<PyClass>()) {
      PyFunction method = ancestor.findMethodByName(name, false, context);
      if (method != null) return method;
    }
    return null;
  }

  @Override
  @NotNull
  public List<PyTargetExpression> getClassAttributes() {
    List<PyTargetExpression> result = new ArrayList<PyTargetExpression>();
    for (PsiElement child : getStatementList().getStatements()) {
      if (!(child instanceof PyAssignmentStatement)) continue;
      for (PyExpression target : ((PyAssignmentStatement)child).getTargets()) {
        if (target instanceof PyTargetExpression) result.add((PyTargetExpression)target);
      }
    }
    return result;
  }

  /** Whether the class is the parent or names it among its bases; the stand-in follows bases by name only. */
  @Override
  public boolean isSubclass(PyClass parent, @Nullable TypeEvalContext context) {
    // The host walks the resolved ancestors, so an indirect base counts. Here only the direct base
    // expressions are compared by name: with class B(A) and class C(B), C.isSubclass(A) gives
    // false.
    if (parent == this) return true;
    for (PyExpression base : getSuperClassExpressions()) {
      if (base instanceof PyQualifiedExpression && parent.getName() != null && parent.getName().equals(((PyQualifiedExpression)base).getReferencedName())) return true;
    }
    return false;
  }

  @Nullable
  @Override
  public PyType getType(@NotNull TypeEvalContext context, @NotNull TypeEvalContext.Key key) {
    return new com.jetbrains.python.psi.types.PyClassTypeImpl(this, true);
  }

}
