// Stand-in for the host's interface: the arguments of a Python call.
package com.jetbrains.python.psi;

import org.jetbrains.annotations.NotNull;

public interface PyArgumentList extends PyElement {
  @NotNull
  PyExpression[] getArguments();
}
