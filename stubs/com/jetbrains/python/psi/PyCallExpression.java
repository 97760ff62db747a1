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

  /** The keyword argument's value, else the positional argument at the index, when it is of the class. */
  @Nullable
  default <T extends com.intellij.psi.PsiElement> T getArgument(int index, @NotNull String keyword, @NotNull Class<T> argClass) {
    PyExpression[] arguments = getArguments();
    PyExpression argument = null;
    for (PyExpression candidate : arguments) {
      if (candidate instanceof PyKeywordArgument && keyword.equals(((PyKeywordArgument)candidate).getKeyword())) {
        argument = ((PyKeywordArgument)candidate).getValueExpression();
      }
    }
    if (argument == null && index < arguments.length && !(arguments[index] instanceof PyKeywordArgument)) argument = arguments[index];
    return argClass.isInstance(argument) ? argClass.cast(argument) : null;
  }
}
