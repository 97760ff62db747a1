// Stand-in for the host's class: the manipulators of elements; the stand-in edits no text, so it has none.
package com.intellij.psi;

import org.jetbrains.annotations.Nullable;

public class ElementManipulators {
  @Nullable
  public static <T extends PsiElement> ElementManipulator<T> getManipulator(T element) {
    return null;
  }
}
