// Stand-in for the host's class: type matching; a class type matches an instance of the class or of a subclass, a
// union when one of its members matches; an unknown type matches nothing.
package com.jetbrains.python.psi.types;

import org.jetbrains.annotations.Nullable;

public class PyTypeChecker {
  public static boolean match(@Nullable PyType expected, @Nullable PyType actual, TypeEvalContext context) {
    if (actual instanceof PyUnionType) {
      for (PyType member : ((PyUnionType)actual).getMembers()) {
        if (match(expected, member, context)) return true;
      }
      return false;
    }
    return expected instanceof PyClassType && actual instanceof PyClassType
           && ((PyClassType)actual).getPyClass().isSubclass(((PyClassType)expected).getPyClass(), context);
  }
}
