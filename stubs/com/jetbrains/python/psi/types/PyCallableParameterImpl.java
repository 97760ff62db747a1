// Stand-in for the host's class: a named parameter of a callable type.
package com.jetbrains.python.psi.types;

public class PyCallableParameterImpl implements PyCallableParameter {
  public PyCallableParameterImpl(String name, PyType type) {
  }
}
