// Stand-in for the host's class: Python PSI helpers.
package com.jetbrains.python.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public class PyUtil {
  /** The element's name as it is written in code, for text search. */
  public static String computeElementNameForStringSearch(@NotNull PsiElement element) {
    return element instanceof PyElement ? ((PyElement)element).getName() : null;
  }
}
