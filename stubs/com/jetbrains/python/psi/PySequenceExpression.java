// Stand-in for the host's interface: a list, tuple or set display.
package com.jetbrains.python.psi;

import org.jetbrains.annotations.NotNull;

public interface PySequenceExpression extends PyExpression {
  @NotNull
  PyExpression[] getElements();
}
