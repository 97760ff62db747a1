// Stand-in for the host's interface: one key: value entry of a Python dict literal.
package com.jetbrains.python.psi;

public interface PyKeyValueExpression extends PyExpression {
  PyExpression getKey();
}
