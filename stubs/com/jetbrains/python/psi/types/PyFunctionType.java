// Stand-in for the host's interface: the type of a function.
package com.jetbrains.python.psi.types;

import com.jetbrains.python.psi.PyCallable;

public interface PyFunctionType extends PyType {
  PyCallable getCallable();
}
