// Stand-in for the host's class: the builtins' classes and types; the stand-in has no builtins module, so none is found.
package com.jetbrains.python.psi.impl;

import com.intellij.psi.PsiElement;
import com.jetbrains.python.psi.LanguageLevel;
import com.jetbrains.python.psi.PyClass;
import com.jetbrains.python.psi.types.PyClassType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PyBuiltinCache {
  private static final PyBuiltinCache ourInstance = new PyBuiltinCache();

  @NotNull
  public static PyBuiltinCache getInstance(@Nullable PsiElement anchor) {
    return ourInstance;
  }

  @Nullable
  public PyClass getClass(@NotNull String name) {
    return null;
  }

  @Nullable
  public PyClassType getObjectType(@NotNull String name) {
    return null;
  }

  @Nullable
  public PyClassType getStringType(@NotNull LanguageLevel level) {
    return null;
  }

  @Nullable
  public PyClassType getBytesType(@NotNull LanguageLevel level) {
    return null;
  }

  @Nullable
  public PyClassType getDictType() {
    return null;
  }


  public PyClassType getIntType() {
    return null;
  }
}
