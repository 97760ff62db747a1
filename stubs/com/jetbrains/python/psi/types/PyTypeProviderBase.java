// Stand-in for the host's class: an extension that gives types the host's inference does not.
package com.jetbrains.python.psi.types;

import com.jetbrains.python.psi.PyReferenceExpression;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PyTypeProviderBase {
  @Nullable
  public PyType getReferenceExpressionType(@NotNull PyReferenceExpression referenceExpression, @NotNull TypeEvalContext context) {
    return null;
  }
}
