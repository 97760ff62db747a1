// Stand-in for the host's class: the type of something called with parameters that returns a type.
package com.jetbrains.python.psi.types;

import com.intellij.psi.PsiElement;
import com.intellij.util.ProcessingContext;
import com.jetbrains.python.psi.AccessDirection;
import com.jetbrains.python.psi.PyExpression;
import com.jetbrains.python.psi.resolve.PyResolveContext;
import com.jetbrains.python.psi.resolve.RatedResolveResult;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

public class PyCallableTypeImpl implements PyType {
  @Nullable
  private final PyType myReturnType;

  /**
   * This stub ignores the parameters argument and keeps only the return type, whereas the host's
   * class keeps the parameters for its parameter list.
   */
  public PyCallableTypeImpl(List<PyCallableParameter> parameters, PyType returnType) {
    myReturnType = returnType;
  }

  /** What calling it gives. */
  @Nullable
  public PyType getReturnType() {
    return myReturnType;
  }

  @Nullable
  @Override
  public List<? extends RatedResolveResult> resolveMember(@NotNull String name, @Nullable PyExpression location,
                                                          @NotNull AccessDirection direction, @NotNull PyResolveContext resolveContext) {
    return null;
  }

  @Override
  public Object[] getCompletionVariants(String completionPrefix, PsiElement location, ProcessingContext context) {
    return new Object[0];
  }

  @Nullable
  @Override
  public String getName() {
    return null;
  }

  @Override
  public boolean isBuiltin() {
    return false;
  }

  @Override
  public void assertValid(String message) {
  }
}
