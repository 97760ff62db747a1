// Stand-in for the host's interface: sees each PSI change before the listeners do.
package com.intellij.psi.impl;

import org.jetbrains.annotations.NotNull;

public interface PsiTreeChangePreprocessor {
  void treeChanged(@NotNull PsiTreeChangeEventImpl event);
}
