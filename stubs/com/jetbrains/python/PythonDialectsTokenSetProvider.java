// Stand-in for the host's class: the token sets of Python and its dialects; here Python's.
package com.jetbrains.python;

import com.intellij.psi.tree.TokenSet;
import org.jetbrains.annotations.NotNull;

public class PythonDialectsTokenSetProvider {
  public static final PythonDialectsTokenSetProvider INSTANCE = new PythonDialectsTokenSetProvider();

  @NotNull
  public TokenSet getKeywordTokens() {
    return PyTokenTypes.KEYWORDS;
  }
}
