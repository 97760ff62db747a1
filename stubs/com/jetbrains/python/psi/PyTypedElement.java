// Stand-in for the host's interface: an element with a type.
package com.jetbrains.python.psi;

import com.jetbrains.python.psi.types.PyType;
import com.jetbrains.python.psi.types.TypeEvalContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PyTypedElement extends PyElement {
  @Nullable
  PyType getType(@NotNull TypeEvalContext context, @NotNull TypeEvalContext.Key key);
}
