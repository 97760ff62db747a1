// Stand-in for the host's interface: a Python class.
package com.jetbrains.python.psi;

import com.jetbrains.python.psi.types.TypeEvalContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

public interface PyClass extends PyElement {
  @NotNull
  List<PyTargetExpression> getClassAttributes();

  boolean isSubclass(PyClass parent, @Nullable TypeEvalContext context);
}
