// Stand-in for the host's class: callee(arguments).
package com.jetbrains.python.psi.impl;

import com.intellij.lang.ASTNode;
import com.jetbrains.python.PyCustomType;
import com.jetbrains.python.psi.PyArgumentList;
import com.jetbrains.python.psi.PyClass;
import com.jetbrains.python.psi.PyFunction;
import com.jetbrains.python.psi.types.PyCallableTypeImpl;
import com.jetbrains.python.psi.types.PyClassType;
import com.jetbrains.python.psi.types.PyFunctionType;
import com.jetbrains.python.psi.types.PyType;
import com.jetbrains.python.psi.types.PyTypeProviderBase;
import com.jetbrains.python.psi.types.TypeEvalContext;
import host.Launcher;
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

  /**
   * The registered type providers' type of a call of the function the callee is, else its return type; a class's
   * instance for a class.
   */
  @Nullable
  @Override
  public PyType getType(@NotNull TypeEvalContext context, @NotNull TypeEvalContext.Key key) {
    PyExpression callee = getCallee();
    PyType calleeType = callee == null ? null : context.getType(callee);
    if (calleeType instanceof PyFunctionType && ((PyFunctionType)calleeType).getCallable() instanceof PyFunction) {
      PyFunction function = (PyFunction)((PyFunctionType)calleeType).getCallable();
      for (Object provider : Launcher.extensions("Pythonid.typeProvider")) {
        PyType type = ((PyTypeProviderBase)provider).getCallType(function, this, context);
        if (type != null) return type;
      }
      return context.getReturnType(function);
    }
    if (calleeType instanceof PyClassType && ((PyClassType)calleeType).isDefinition()) return ((PyClassType)calleeType).toInstance();
    if (calleeType instanceof PyCustomType && ((PyCustomType)calleeType).isDefinition()) return ((PyCustomType)calleeType).toInstance();
    return calleeType instanceof PyCallableTypeImpl ? ((PyCallableTypeImpl)calleeType).getReturnType() : null;
  }

  /**
   * The function the callee names; for a class, its __init__ (its own or inherited) if it has one other than the builtin
   * object's, else the class.
   */
  @Override
  @Nullable
  public PyCallable resolveCalleeFunction(PyResolveContext resolveContext) {
    PyExpression callee = getCallee();
    Object target = callee instanceof PyReferenceExpression ? ((PyReferenceExpression)callee).getReference(resolveContext).resolve() : null;
    PyFunction init = target instanceof PyClass ? ((PyClass)target).findMethodByName("__init__", true, null) : null;
    if (init != null && init.getContainingClass() != PyBuiltinCache.getInstance(this).getClass("object")) return init;
    return target instanceof PyCallable ? (PyCallable)target : null;
  }
}
