// Stand-in for the host's interface: one key: value entry of a Python dict literal.
package com.jetbrains.python.psi;

import org.jetbrains.annotations.Nullable;

public interface PyKeyValueExpression extends PyExpression {
  PyExpression getKey();

  @Nullable
  PyExpression getValue();
}
