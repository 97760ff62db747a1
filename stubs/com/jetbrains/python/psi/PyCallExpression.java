// Stand-in for the host's interface: a Python call.
package com.jetbrains.python.psi;

import com.intellij.psi.PsiElement;
import com.jetbrains.python.FunctionParameter;
import com.jetbrains.python.nameResolver.FQNamesProvider;
import com.jetbrains.python.nameResolver.NameResolverTools;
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

  /** Whether the callee resolves to a function or class with one of the names. */
  default boolean isCallee(@NotNull FQNamesProvider... names) {
    return getCallee() != null && NameResolverTools.isName(getCallee(), names);
  }

  /** The argument at the position (among positional ones) of the class, or null. */
  @Nullable
  default <T extends PsiElement> T getArgument(int index, @NotNull Class<T> argClass) {
    PyExpression[] arguments = getArguments();
    return index < arguments.length && !(arguments[index] instanceof PyKeywordArgument) && argClass.isInstance(arguments[index])
           ? argClass.cast(arguments[index]) : null;
  }

  /** The argument given by position or by keyword, of the class, or null. */
  @Nullable
  default <T extends PsiElement> T getArgument(int index, @NotNull String keyword, @NotNull Class<T> argClass) {
    PyExpression byKeyword = getKeywordArgument(keyword);
    if (byKeyword != null) return argClass.isInstance(byKeyword) ? argClass.cast(byKeyword) : null;
    return index < 0 ? null : getArgument(index, argClass);
  }

  @Nullable
  default <T extends PsiElement> T getArgument(@NotNull FunctionParameter parameter, @NotNull Class<T> argClass) {
    return getArgument(parameter.getPosition(), parameter.getName(), argClass);
  }

  /** The value of the keyword argument, or null. */
  @Nullable
  default PyExpression getKeywordArgument(@NotNull String keyword) {
    PyArgumentList arguments = getArgumentList();
    PyKeywordArgument argument = arguments == null ? null : arguments.getKeywordArgument(keyword);
    return argument == null ? null : argument.getValueExpression();
  }

  /** The function the callee resolves to; for a class, its __init__ (its own or inherited) if it has one. */
  @Nullable
  default PyMarkedCallee resolveCallee(PyResolveContext resolveContext) {
    PyCallable callable = resolveCalleeFunction(resolveContext);
    return callable == null ? null : new PyMarkedCallee(callable);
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
}
