// Stand-in for the host's class: parses type strings; types need the semantic model, so none is made.
package com.jetbrains.python.psi.types;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public class PyTypeParser {
  @Nullable
  public static PyType getTypeByName(@Nullable PsiElement anchor, @Nullable String type) {
    return null;
  }
}
