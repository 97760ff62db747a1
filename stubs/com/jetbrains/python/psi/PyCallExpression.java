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

  /** Whether the callee's name is the last component of one of the names; the stand-in resolves no callee. */
  default boolean isCallee(@NotNull com.jetbrains.python.nameResolver.FQNamesProvider... names) {
    PyExpression callee = getCallee();
    if (callee == null) return false;
    String text = callee.getText();
    String calleeName = text.substring(text.lastIndexOf('.') + 1);
    for (com.jetbrains.python.nameResolver.FQNamesProvider provider : names) {
      for (String name : provider.getNames()) {
        if (name.substring(name.lastIndexOf('.') + 1).equals(calleeName)) return true;
      }
    }
    return false;
  }
}
