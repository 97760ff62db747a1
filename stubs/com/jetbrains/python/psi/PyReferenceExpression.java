// Stand-in for the host's interface: a Python name, maybe qualified.
package com.jetbrains.python.psi;

import org.jetbrains.annotations.Nullable;

public interface PyReferenceExpression extends PyExpression {
  @Nullable
  PyExpression getQualifier();
}
