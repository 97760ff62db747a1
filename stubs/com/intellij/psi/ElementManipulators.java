// Stand-in for the host's class: the manipulators of elements; the stand-in registers none (it edits no text).
package com.intellij.psi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ElementManipulators {
  @Nullable
  public static <T extends PsiElement> ElementManipulator<T> getManipulator(@NotNull T element) {
    return null;
  }
}
