// Stand-in for the host's class: a name assigned to, maybe qualified (a.b = ...).
package com.jetbrains.python.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.QualifiedName;
import com.jetbrains.python.psi.PyAssignmentStatement;
import com.jetbrains.python.psi.PyCallExpression;
import com.jetbrains.python.psi.PyElementGenerator;
import com.jetbrains.python.psi.PyElementVisitor;
import com.jetbrains.python.psi.PyExpression;
import com.jetbrains.python.psi.PyTargetExpression;
import com.jetbrains.python.psi.types.PyType;
import com.jetbrains.python.psi.types.TypeEvalContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PyTargetExpressionImpl extends PyQualifiedExpressionImpl implements PyTargetExpression {
  public PyTargetExpressionImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  protected void acceptPyVisitor(PyElementVisitor visitor) {
    visitor.visitPyTargetExpression(this);
  }

  /** The value of the assignment when this is one of its plain targets. */
  @Override
  @Nullable
  public PyExpression findAssignedValue() {
    PsiElement parent = getParent();
    return parent instanceof PyAssignmentStatement ? ((PyAssignmentStatement)parent).getAssignedValue() : null;
  }

  /** The type of the value assigned to it. */
  @Override
  @Nullable
  public PyType getType(@NotNull TypeEvalContext context, @NotNull TypeEvalContext.Key key) {
    PyExpression value = findAssignedValue();
    return value == null ? null : context.getType(value);
  }

  /** The dotted name of the callee when the assigned value is a call. */
  @Override
  @Nullable
  public QualifiedName getCalleeName() {
    PyExpression value = findAssignedValue();
    PyExpression callee = value instanceof PyCallExpression ? ((PyCallExpression)value).getCallee() : null;
    return callee instanceof PyQualifiedExpressionImpl ? ((PyQualifiedExpressionImpl)callee).asQualifiedName() : null;
  }

  @Override
  @Nullable
  public PsiElement getNameIdentifier() {
    ASTNode name = getNameElement();
    return name == null ? null : name.getPsi();
  }

  @Override
  public PsiElement setName(@NotNull String name) {
    ASTNode nameElement = getNameElement();
    if (nameElement != null) getNode().replaceChild(nameElement, PyElementGenerator.getInstance(getProject()).createNameIdentifier(name));
    return this;
  }
}
