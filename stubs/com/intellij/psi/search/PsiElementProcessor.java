// Stand-in for the host's interface: takes elements one at a time; false stops.
package com.intellij.psi.search;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public interface PsiElementProcessor<T extends PsiElement> {
  boolean execute(@NotNull T element);
}
