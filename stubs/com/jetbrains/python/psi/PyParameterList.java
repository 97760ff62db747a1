// Stand-in for the host's interface: the parameters of a function or lambda.
package com.jetbrains.python.psi;

import org.jetbrains.annotations.NotNull;

public interface PyParameterList extends PyElement {
  @NotNull
  PyParameter[] getParameters();
}
