// Stand-in for the host's interface: a name=value argument of a Python call.
package com.jetbrains.python.psi;

import org.jetbrains.annotations.Nullable;

public interface PyKeywordArgument extends PyExpression {
  @Nullable
  String getKeyword();

  @Nullable
  PyExpression getValueExpression();
}
