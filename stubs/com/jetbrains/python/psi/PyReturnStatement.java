// Stand-in for the host's interface: a return statement.
package com.jetbrains.python.psi;

import org.jetbrains.annotations.Nullable;

public interface PyReturnStatement extends PyStatement {
  @Nullable
  PyExpression getExpression();
}
