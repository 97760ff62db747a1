// Stand-in for the host's interface: a Python call.
package com.jetbrains.python.psi;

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
}
