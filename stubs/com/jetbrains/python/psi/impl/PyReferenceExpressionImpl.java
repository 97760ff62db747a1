// Stand-in for the host's class: a Python name read; its type comes from the registered type providers.
package com.jetbrains.python.psi.impl;

import com.jetbrains.python.psi.resolve.QualifiedResolveResult;
import com.jetbrains.python.psi.PyTargetExpression;
import com.jetbrains.python.psi.PyExpression;
import com.jetbrains.python.psi.PyTypedElement;
import com.intellij.psi.PsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiPolyVariantReference;
import com.intellij.psi.PsiReference;
import com.jetbrains.python.psi.PyElementVisitor;
import com.jetbrains.python.psi.PyReferenceExpression;
import com.jetbrains.python.psi.impl.references.PyReferenceImpl;
import com.jetbrains.python.psi.resolve.PyResolveContext;
import com.jetbrains.python.psi.types.PyType;
import com.jetbrains.python.psi.types.PyTypeProviderBase;
import com.jetbrains.python.psi.types.TypeEvalContext;
import host.Launcher;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PyReferenceExpressionImpl extends PyQualifiedExpressionImpl implements PyReferenceExpression {
  public PyReferenceExpressionImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  @NotNull
  public PsiPolyVariantReference getReference(@NotNull PyResolveContext context) {
    return new PyReferenceImpl(this, context);
  }

  @Override
  public PsiReference getReference() {
    return getReference(PyResolveContext.noImplicits());
  }

  @Override
  protected void acceptPyVisitor(PyElementVisitor visitor) {
    visitor.visitPyReferenceExpression(this);
  }

  /**
   * The registered type providers' type of the name; else, for what it resolves to, their type of that target, else the
   * target's own type.
   */
  @Nullable
  @Override
  public PyType getType(@NotNull TypeEvalContext context, @NotNull TypeEvalContext.Key key) {
    for (Object provider : Launcher.extensions("Pythonid.typeProvider")) {
      PyType type = ((PyTypeProviderBase)provider).getReferenceExpressionType(this, context);
      if (type != null) return type;
    }
    PsiElement target = getReference(PyResolveContext.noImplicits().withTypeEvalContext(context)).resolve();
    if (target == null) return null;
    for (Object provider : Launcher.extensions("Pythonid.typeProvider")) {
      PyType type = ((PyTypeProviderBase)provider).getReferenceType(target, context, this);
      if (type != null) return type;
    }
    return target instanceof PyTypedElement ? context.getType((PyTypedElement)target) : null;
  }

  /** What the name stands for after following assignments: a = b = f gives f's definition. */
  @NotNull
  public QualifiedResolveResult followAssignmentsChain(@NotNull PyResolveContext context) {
    PsiElement element = getReference(context).resolve();
    for (int i = 0; i < 20 && element instanceof PyTargetExpression; i++) {
      PyExpression value = ((PyTargetExpression)element).findAssignedValue();
      element = value instanceof PyReferenceExpression ? ((PyReferenceExpression)value).getReference(context).resolve() : value;
    }
    PsiElement result = element;
    // The result here carries only the element reached, whereas the host's result also lists the
    // qualifiers met on the way and says whether the resolve was implicit.
    return () -> result;
  }
}
