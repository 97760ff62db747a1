// Stand-in for the host's interface: a Python dict literal.
package com.jetbrains.python.psi;

import org.jetbrains.annotations.NotNull;

public interface PyDictLiteralExpression extends PyExpression {
  @NotNull
  PyKeyValueExpression[] getElements();
}
