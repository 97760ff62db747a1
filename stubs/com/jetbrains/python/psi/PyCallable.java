// Stand-in for the host's interface: a Python function or class that can be called.
package com.jetbrains.python.psi;

import org.jetbrains.annotations.Nullable;

public interface PyCallable extends PyTypedElement {
  /** The dotted name; the stand-in's semantic model knows none. */
  @Nullable
  default String getQualifiedName() {
    return null;
  }

  /** This function when it is a method of a class. */
  @Nullable
  default PyFunction asMethod() {
    return this instanceof PyFunction && ((PyFunction)this).getContainingClass() != null ? (PyFunction)this : null;
  }
}
