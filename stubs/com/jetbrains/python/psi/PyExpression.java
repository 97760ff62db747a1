// Stand-in for the host's interface: a Python expression.
package com.jetbrains.python.psi;

public interface PyExpression extends PyTypedElement {
}
