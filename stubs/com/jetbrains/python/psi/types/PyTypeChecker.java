// Stand-in for the host's class: type matching; the stand-in knows no types, so nothing matches.
package com.jetbrains.python.psi.types;

import org.jetbrains.annotations.Nullable;

public class PyTypeChecker {
  public static boolean match(@Nullable PyType expected, @Nullable PyType actual, TypeEvalContext context) {
    return false;
  }
}
