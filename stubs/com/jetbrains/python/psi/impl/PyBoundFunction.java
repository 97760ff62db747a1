// Stand-in for the host's class: a method seen as bound to an instance.
package com.jetbrains.python.psi.impl;

import com.jetbrains.python.psi.PyFunction;

import org.jetbrains.annotations.NotNull;

public class PyBoundFunction extends PyFunctionImpl {
  public PyBoundFunction(@NotNull PyFunction function) {
    super(function.getNode());
  }
}
