// Stand-in for the host's interface: a Python call.
package com.jetbrains.python.psi;

import com.jetbrains.python.nameResolver.FQNamesProvider;
import com.jetbrains.python.nameResolver.NameResolverTools;
import com.jetbrains.python.psi.resolve.PyResolveContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PyCallExpression extends PyExpression {
  @Nullable
  PyExpression getCallee();

  @Nullable
  PyArgumentList getArgumentList();

  /** The arguments, keyword arguments included; empty without an argument list. */
  @NotNull
  PyExpression[] getArguments();

  boolean isCalleeText(@NotNull String... nameCandidates);

  @Nullable
  PyCallable resolveCalleeFunction(PyResolveContext resolveContext);

  /** Whether the callee resolves to a function or class with one of the names (a class's __init__ counts as the class). */
  default boolean isCallee(@NotNull FQNamesProvider... names) {
    PyCallable callee = resolveCalleeFunction(PyResolveContext.noImplicits());
    if (callee instanceof PyFunction && "__init__".equals(callee.getName()) && ((PyFunction)callee).getContainingClass() != null) {
      callee = ((PyFunction)callee).getContainingClass();
    }
    return callee != null && NameResolverTools.isName(callee, names);
  }
}
