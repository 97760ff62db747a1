// Stand-in for the host's class: how far resolving may go.
package com.jetbrains.python.psi.resolve;

import com.jetbrains.python.psi.types.TypeEvalContext;

public class PyResolveContext {
  public static PyResolveContext noImplicits() {
    return new PyResolveContext();
  }

  public static PyResolveContext defaultContext() {
    return new PyResolveContext();
  }

  public PyResolveContext withTypeEvalContext(com.jetbrains.python.psi.types.TypeEvalContext context) {
    return this;
  }
}
