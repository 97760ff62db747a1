// Stand-in for the host's class: names the Python plug-in knows.
package com.jetbrains.python;

public class PyNames {
  /** The names of the string types, in both Python lines. */
  public static final String[] TYPE_STRING_TYPES = {"str", "unicode", "bytes"};
}
