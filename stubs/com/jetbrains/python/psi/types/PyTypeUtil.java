// Stand-in for the host's class: helpers for types.
package com.jetbrains.python.psi.types;

import com.intellij.openapi.util.Key;

import org.jetbrains.annotations.Nullable;

public class PyTypeUtil {
  /** The value under the key on the type or, for a union, on the first of its members that has one. */
  @Nullable
  public static <T> T findData(@Nullable PyType type, Key<T> key) {
    if (type instanceof PyClassTypeImpl) return ((PyClassTypeImpl)type).getUserData(key);
    if (type instanceof PyUnionType) {
      for (PyType member : ((PyUnionType)type).getMembers()) {
        T value = findData(member, key);
        if (value != null) return value;
      }
    }
    return null;
  }
}
