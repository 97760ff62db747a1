// Stand-in for the host's interface: a property of a Python class and its accessors.
package com.jetbrains.python.psi;

import com.jetbrains.python.toolbox.Maybe;

import org.jetbrains.annotations.NotNull;

public interface Property {
  @NotNull
  Maybe<PyCallable> getGetter();
}
