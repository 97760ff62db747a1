// Stand-in for the host's class: the builtin types; the stand-in has no builtins module, so it knows none.
package com.jetbrains.python.psi.impl;

import com.intellij.psi.PsiElement;
import com.jetbrains.python.psi.LanguageLevel;
import com.jetbrains.python.psi.types.PyClassType;

public class PyBuiltinCache {
  private static final PyBuiltinCache ourInstance = new PyBuiltinCache();

  public static PyBuiltinCache getInstance(PsiElement anchor) {
    return ourInstance;
  }

  public PyClassType getIntType() {
    return null;
  }

  public PyClassType getStringType(LanguageLevel languageLevel) {
    return null;
  }
}
