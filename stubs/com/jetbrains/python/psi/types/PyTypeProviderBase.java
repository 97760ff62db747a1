// Stand-in for the host's class: an extension that gives types the host's inference does not. The return types
// registered for methods of a class (by its qualified name) are the types of calls of those methods.
package com.jetbrains.python.psi.types;

import com.intellij.psi.PsiElement;
import com.jetbrains.python.psi.PyCallExpression;
import com.jetbrains.python.psi.PyCallSiteExpression;
import com.jetbrains.python.psi.PyCallable;
import com.jetbrains.python.psi.PyClass;
import com.jetbrains.python.psi.PyExpression;
import com.jetbrains.python.psi.PyFunction;
import com.jetbrains.python.psi.PyNamedParameter;
import com.jetbrains.python.psi.PyQualifiedExpression;
import com.jetbrains.python.psi.PyReferenceExpression;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class PyTypeProviderBase {
  private final Map<String, Map<String, ReturnTypeCallback>> myReturnTypes = new HashMap<>();

  @Nullable
  public PyType getReferenceExpressionType(@NotNull PyReferenceExpression referenceExpression, @NotNull TypeEvalContext context) {
    return null;
  }

  @Nullable
  public PyType getReferenceType(@NotNull PsiElement referenceTarget, TypeEvalContext context, @Nullable PsiElement anchor) {
    return null;
  }

  @Nullable
  public PyType getParameterType(@NotNull PyNamedParameter param, @NotNull PyFunction func, @NotNull TypeEvalContext context) {
    return null;
  }

  @Nullable
  public PyType getReturnType(@NotNull PyCallable callable, @NotNull TypeEvalContext context) {
    return null;
  }

  /** What the callback registered for the method's class and name gives, with the type of the callee's qualifier. */
  @Nullable
  public PyType getCallType(@NotNull PyFunction function, @Nullable PyCallSiteExpression callSite, @NotNull TypeEvalContext context) {
    PyClass owner = function.getContainingClass();
    Map<String, ReturnTypeCallback> methods = owner == null ? null : myReturnTypes.get(owner.getQualifiedName());
    ReturnTypeCallback callback = methods == null ? null : methods.get(function.getName());
    if (callback == null) return null;
    PyExpression callee = callSite instanceof PyCallExpression ? ((PyCallExpression)callSite).getCallee() : null;
    PyExpression qualifier = callee instanceof PyQualifiedExpression ? ((PyQualifiedExpression)callee).getQualifier() : null;
    return callback.getType(callSite, qualifier == null ? null : context.getType(qualifier), context);
  }

  /** The types of calls of the class's methods are the instances of the class they are called on. */
  protected void registerSelfReturnType(@NotNull String classQualifiedName, @NotNull Collection<String> methods) {
    registerReturnType(classQualifiedName, methods, (callSite, qualifierType, context) ->
      qualifierType instanceof PyClassType ? ((PyClassType)qualifierType).toInstance() : null);
  }

  /** The types of calls of the class's methods come from the callback. */
  protected void registerReturnType(@NotNull String classQualifiedName, @NotNull Collection<String> methods, @NotNull ReturnTypeCallback callback) {
    Map<String, ReturnTypeCallback> byName = myReturnTypes.computeIfAbsent(classQualifiedName, name -> new HashMap<>());
    for (String method : methods) byName.put(method, callback);
  }

  protected interface ReturnTypeCallback {
    @Nullable
    PyType getType(@Nullable PyCallSiteExpression callSite, @Nullable PyType qualifierType, TypeEvalContext context);
  }
}
