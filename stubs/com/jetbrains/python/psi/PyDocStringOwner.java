// Stand-in for the host's interface: an element that may have a docstring.
package com.jetbrains.python.psi;

import org.jetbrains.annotations.Nullable;

public interface PyDocStringOwner extends PyElement {
  @Nullable
  String getDocStringValue();

  @Nullable
  StructuredDocString getStructuredDocString();

  @Nullable
  PyStringLiteralExpression getDocStringExpression();
}
