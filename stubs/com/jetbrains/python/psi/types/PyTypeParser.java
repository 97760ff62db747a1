// Stand-in for the host's class: reads a type from its text; here only a qualified class name gives a type.
package com.jetbrains.python.psi.types;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public class PyTypeParser {
  @Nullable
  public static PyType getTypeByName(@Nullable PsiElement anchor, String type) {
    return anchor == null || !type.contains(".") || type.contains(" ") ? null : PyClassTypeImpl.createTypeByQName(anchor, type, false);
  }
}
