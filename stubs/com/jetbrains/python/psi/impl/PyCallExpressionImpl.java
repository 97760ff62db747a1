// Stand-in for the host's class: callee(arguments).
package com.jetbrains.python.psi.impl;

import com.intellij.lang.ASTNode;
import com.jetbrains.python.psi.PyArgumentList;
import com.jetbrains.python.psi.PyCallExpression;
import com.jetbrains.python.psi.PyCallable;
import com.jetbrains.python.psi.PyElementVisitor;
import com.jetbrains.python.psi.PyExpression;
import com.jetbrains.python.psi.PyReferenceExpression;
import com.jetbrains.python.psi.resolve.PyResolveContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Arrays;

public class PyCallExpressionImpl extends PyExpressionImpl implements PyCallExpression {
  public PyCallExpressionImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  protected void acceptPyVisitor(PyElementVisitor visitor) {
    visitor.visitPyCallExpression(this);
  }

  @Override
  @Nullable
  public PyExpression getCallee() {
    return findChildByClass(PyExpression.class);
  }

  @Override
  @Nullable
  public PyArgumentList getArgumentList() {
    return findChildByClass(PyArgumentList.class);
  }

  @Override
  @NotNull
  public PyExpression[] getArguments() {
    PyArgumentList arguments = getArgumentList();
    return arguments == null ? new PyExpression[0] : arguments.getArguments();
  }

  @Override
  public boolean isCalleeText(@NotNull String... nameCandidates) {
    PyExpression callee = getCallee();
    return callee instanceof PyReferenceExpression && Arrays.asList(nameCandidates).contains(((PyReferenceExpression)callee).getReferencedName());
  }

  /** The function or class the callee names, when it resolves to one. */
  @Override
  @Nullable
  public PyCallable resolveCalleeFunction(PyResolveContext resolveContext) {
    PyExpression callee = getCallee();
    Object target = callee instanceof PyReferenceExpression ? ((PyReferenceExpression)callee).getReference(resolveContext).resolve() : null;
    return target instanceof PyCallable ? (PyCallable)target : null;
  }
}
