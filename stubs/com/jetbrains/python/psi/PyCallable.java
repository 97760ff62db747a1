// Stand-in for the host's interface: a Python function or class that can be called.
package com.jetbrains.python.psi;

public interface PyCallable extends PyTypedElement {
}
