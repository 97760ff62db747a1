// Stand-in for the host's interface: the arguments of a Python call.
package com.jetbrains.python.psi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PyArgumentList extends PyElement {
  @NotNull
  PyExpression[] getArguments();

  @Nullable
  PyKeywordArgument getKeywordArgument(@NotNull String name);

  @Nullable
  default PyCallExpression getCallExpression() {
    return getParent() instanceof PyCallExpression ? (PyCallExpression)getParent() : null;
  }
}
