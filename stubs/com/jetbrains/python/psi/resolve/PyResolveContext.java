// Stand-in for the host's class: how far resolving may go, and the context in which types met on the way are evaluated.
package com.jetbrains.python.psi.resolve;

import com.jetbrains.python.psi.types.TypeEvalContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PyResolveContext {
  @Nullable
  private final TypeEvalContext myTypeEvalContext;

  private PyResolveContext(@Nullable TypeEvalContext typeEvalContext) {
    myTypeEvalContext = typeEvalContext;
  }

  public static PyResolveContext noImplicits() {
    return new PyResolveContext(null);
  }

  public static PyResolveContext defaultContext() {
    return new PyResolveContext(null);
  }

  public PyResolveContext withTypeEvalContext(TypeEvalContext context) {
    return new PyResolveContext(context);
  }

  /** The given context, else a new one. */
  @NotNull
  public TypeEvalContext getTypeEvalContext() {
    return myTypeEvalContext != null ? myTypeEvalContext : TypeEvalContext.codeInsightFallback(null);
  }
}
