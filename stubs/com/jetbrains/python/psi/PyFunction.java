// Stand-in for the host's interface: a Python function.
package com.jetbrains.python.psi;

import org.jetbrains.annotations.Nullable;

public interface PyFunction extends PyCallable {
  @Nullable
  PyClass getContainingClass();
}
