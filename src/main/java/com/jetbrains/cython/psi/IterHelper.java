/*
 * Name lookup shared by name definers: the first element, in iteration order, whose name equals
 * the given one.
 */
package com.jetbrains.cython.psi;

import com.intellij.psi.PsiElement;
import com.jetbrains.python.psi.PyElement;

import org.jetbrains.annotations.Nullable;

public class IterHelper {
  private IterHelper() {
  }

  /** The first element with the name. */
  @Nullable
  public static PsiElement findName(Iterable<PyElement> elements, String name) {
    for (PyElement element : elements) {
      // A null name matches nothing, so the result is then null.
      if (name != null && name.equals(element.getName())) return element;
    }
    return null;
  }
}
