// Stand-in for the host's interface: an element of Python's PSI.
package com.jetbrains.python.psi;

import com.intellij.psi.NavigatablePsiElement;

import org.jetbrains.annotations.Nullable;

public interface PyElement extends NavigatablePsiElement {
  @Nullable
  String getName();
}
