// Stand-in for the host's interface: an expression used as a statement.
package com.jetbrains.python.psi;

import org.jetbrains.annotations.NotNull;

public interface PyExpressionStatement extends PyStatement {
  @NotNull
  PyExpression getExpression();
}
