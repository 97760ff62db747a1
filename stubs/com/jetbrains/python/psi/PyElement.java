// Stand-in for the host's interface: an element of Python's PSI.
package com.jetbrains.python.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public interface PyElement extends PsiElement {
  @Nullable
  String getName();
}
