// Stand-in for the host's interface: target op= value.
package com.jetbrains.python.psi;

import org.jetbrains.annotations.Nullable;

public interface PyAugAssignmentStatement extends PyStatement {
  @Nullable
  PyExpression getTarget();

  @Nullable
  PyExpression getValue();
}
