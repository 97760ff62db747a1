// Stand-in for the host's class: how far resolving may go.
package com.jetbrains.python.psi.resolve;

import com.jetbrains.python.psi.types.TypeEvalContext;

public class PyResolveContext {
  public static PyResolveContext noImplicits() {
    return new PyResolveContext();
  }

  public PyResolveContext withTypeEvalContext(TypeEvalContext context) {
    return this;
  }

  public static PyResolveContext defaultContext() {
    return new PyResolveContext();
  }
}
