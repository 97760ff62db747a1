// Stand-in for the host's interface: an element that defines names (a file, an import, a class body).
package com.jetbrains.python.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface NameDefiner extends PsiElement {
  @NotNull
  Iterable<PyElement> iterateNames();

  @Nullable
  PsiElement getElementNamed(String name);

  boolean mustResolveOutside();
}
