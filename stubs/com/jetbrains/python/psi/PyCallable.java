// Stand-in for the host's interface: a Python function or class that can be called.
package com.jetbrains.python.psi;

import org.jetbrains.annotations.Nullable;

public interface PyCallable extends PyTypedElement {

  @Nullable
  String getQualifiedName();


  /** This function when it is a method of a class. */
  @Nullable
  default PyFunction asMethod() {
    return this instanceof PyFunction && ((PyFunction)this).getContainingClass() != null ? (PyFunction)this : null;
  }
}
