// Stand-in for the host's interface: a Python assignment, targets = value.
package com.jetbrains.python.psi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PyAssignmentStatement extends PyStatement {
  /** Every target, chained ones (a = b = 1) included; a tuple target is one target. */
  @NotNull
  PyExpression[] getTargets();

  @Nullable
  PyExpression getAssignedValue();

  /** The first target. */
  @Nullable
  default PyExpression getLeftHandSideExpression() {
    PyExpression[] targets = getTargets();
    return targets.length == 0 ? null : targets[0];
  }

  /** Whether a target's text is the name. */
  default boolean isAssignmentTo(@NotNull String name) {
    for (PyExpression target : getTargets()) {
      if (name.equals(target.getText())) return true;
    }
    return false;
  }
}
