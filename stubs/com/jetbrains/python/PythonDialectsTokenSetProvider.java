// Stand-in for the host's class: the token sets of Python and its dialects.
package com.jetbrains.python;

import com.intellij.psi.tree.TokenSet;

public class PythonDialectsTokenSetProvider {
  public static final PythonDialectsTokenSetProvider INSTANCE = new PythonDialectsTokenSetProvider();

  /** The types of name references (Python's own only). */
  public TokenSet getReferenceExpressionTokens() {
    return TokenSet.create(PyElementTypes.REFERENCE_EXPRESSION);
  }
}
