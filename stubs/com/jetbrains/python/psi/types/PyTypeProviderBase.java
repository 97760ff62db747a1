// Stand-in for the host's class: an extension that gives types the host's inference does not.
package com.jetbrains.python.psi.types;

import com.intellij.psi.PsiElement;
import java.util.Collection;
import com.jetbrains.python.psi.PyCallSiteExpression;
import com.jetbrains.python.psi.PyFunction;
import com.jetbrains.python.psi.PyReferenceExpression;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PyTypeProviderBase {
  @Nullable
  public PyType getReferenceExpressionType(@NotNull PyReferenceExpression referenceExpression, @NotNull TypeEvalContext context) {
    return null;
  }

  @Nullable
  public PyType getReferenceType(@NotNull PsiElement referenceTarget, TypeEvalContext context, @Nullable PsiElement anchor) {
    return null;
  }

  @Nullable
  public PyType getCallType(@NotNull PyFunction function, @Nullable PyCallSiteExpression callSite, @NotNull TypeEvalContext context) {
    return null;
  }

  /** The types of calls of the class's methods are the class's instances (the stand-in evaluates no calls). */
  protected void registerSelfReturnType(@NotNull String classQualifiedName, @NotNull Collection<String> methods) {
  }

  /** The types of calls of the class's methods come from the callback (the stand-in evaluates no calls). */
  protected void registerReturnType(@NotNull String classQualifiedName, @NotNull Collection<String> methods, @NotNull ReturnTypeCallback callback) {
  }

  protected interface ReturnTypeCallback {
    @Nullable
    PyType getType(@Nullable PyCallSiteExpression callSite, @Nullable PyType qualifierType, TypeEvalContext context);
  }
}
