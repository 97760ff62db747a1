// Stand-in for the host's class: Python names.
package com.jetbrains.python;

import org.jetbrains.annotations.NotNull;

public class PyNames {
  /** A Python identifier that is no keyword. */
  public static boolean isIdentifier(@NotNull String name) {
    return name.matches("[A-Za-z_][A-Za-z0-9_]*") && !PyTokenTypes.KEYWORD_BY_TEXT.containsKey(name);
  }

  /** The names of the string types, in both Python lines. */
  public static final String[] TYPE_STRING_TYPES = {"str", "unicode", "bytes"};
}
