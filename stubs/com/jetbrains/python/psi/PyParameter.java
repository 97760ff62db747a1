// Stand-in for the host's interface: a parameter of a function.
package com.jetbrains.python.psi;

import org.jetbrains.annotations.Nullable;

public interface PyParameter extends PyElement {
  @Nullable
  PyExpression getDefaultValue();

  boolean isSelf();

  default boolean hasDefaultValue() {
    return getDefaultValue() != null;
  }
}
