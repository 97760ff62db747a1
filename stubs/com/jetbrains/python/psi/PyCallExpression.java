// Stand-in for the host's interface: a Python call.
package com.jetbrains.python.psi;

import com.intellij.psi.PsiElement;

import com.jetbrains.python.psi.resolve.PyResolveContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PyCallExpression extends PyCallSiteExpression {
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

  /** What the callee resolves to; the stand-in's semantic model resolves no callee. */
  @Nullable
  default PyMarkedCallee resolveCallee(PyResolveContext resolveContext) {
    return null;
  }

  /** The value of the keyword argument of that name. */
  @Nullable
  default PyExpression getKeywordArgument(@NotNull String keyword) {
    for (PyExpression argument : getArguments()) {
      if (argument instanceof PyKeywordArgument && keyword.equals(((PyKeywordArgument)argument).getKeyword())) {
        return ((PyKeywordArgument)argument).getValueExpression();
      }
    }
    return null;
  }

  /** A resolved callee. */
  class PyMarkedCallee {
    private final PyCallable myCallable;

    public PyMarkedCallee(@NotNull PyCallable callable) {
      myCallable = callable;
    }

    @NotNull
    public PyCallable getCallable() {
      return myCallable;
    }
  }

  /** The argument at the position or under the keyword, when it is of the class. */
  @Nullable
  default <T extends PsiElement> T getArgument(int index, @NotNull String keyword, @NotNull Class<T> argumentClass) {
    PyExpression value = getKeywordArgument(keyword);
    PyExpression[] arguments = getArguments();
    if (value == null && index < arguments.length && !(arguments[index] instanceof PyKeywordArgument)) value = arguments[index];
    return argumentClass.isInstance(value) ? argumentClass.cast(value) : null;
  }
}
