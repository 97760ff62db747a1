/*
 * Gives a Cython function a type that exposes only its name: member lookups return an empty result
 * list and completion offers no variants, so nothing can be reached through a dot on it.
 */
package com.jetbrains.cython.types;

import com.intellij.psi.PsiElement;
import com.intellij.util.ProcessingContext;
import com.jetbrains.cython.psi.CythonFunction;
import com.jetbrains.python.psi.AccessDirection;
import com.jetbrains.python.psi.PyExpression;
import com.jetbrains.python.psi.impl.ResolveResultList;
import com.jetbrains.python.psi.resolve.PyResolveContext;
import com.jetbrains.python.psi.resolve.RatedResolveResult;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The type of a Cython function; it has no members.
 */
public class CythonFunctionType implements CythonType {
  /**
   * The function this type wraps; its name is the type's name.
   */
  private final CythonFunction function;

  public CythonFunctionType(@NotNull CythonFunction function) {
    this.function = function;
  }

  @NotNull
  public CythonFunction getFunction() {
    return function;
  }

  @Override
  public List<? extends RatedResolveResult> resolveMember(@NotNull String name,
                                                          @Nullable PyExpression location,
                                                          @NotNull AccessDirection direction,
                                                          @NotNull PyResolveContext resolveContext) {
    // A fresh empty list on each call, so any name resolves to nothing.
    return new ResolveResultList();
  }

  @Override
  public Object[] getCompletionVariants(String completionPrefix, PsiElement location, ProcessingContext context) {
    return new Object[0];
  }

  @Override
  public String getName() {
    // Reads the name from the function on each call rather than storing it.
    return function.getName();
  }

  @Override
  public boolean isBuiltin() {
    // Never built in, since it always wraps a declared Cython function.
    return false;
  }

  @Override
  public void assertValid(String message) {
  }
}
