// Stand-in for the host's interface: the parameters of a function or lambda.
package com.jetbrains.python.psi;

import org.jetbrains.annotations.NotNull;

public interface PyParameterList extends PyElement {
  @NotNull
  PyParameter[] getParameters();

  default boolean hasPositionalContainer() {
    for (PyParameter parameter : getParameters()) {
      if (parameter instanceof PyNamedParameter && ((PyNamedParameter)parameter).isPositionalContainer()) return true;
    }
    return false;
  }

  default boolean hasKeywordContainer() {
    for (PyParameter parameter : getParameters()) {
      if (parameter instanceof PyNamedParameter && ((PyNamedParameter)parameter).isKeywordContainer()) return true;
    }
    return false;
  }

  @org.jetbrains.annotations.Nullable
  default PyNamedParameter findParameterByName(@NotNull String name) {
    for (PyParameter parameter : getParameters()) {
      if (parameter instanceof PyNamedParameter && name.equals(parameter.getName())) return (PyNamedParameter)parameter;
    }
    return null;
  }
}
