// Stand-in for the host's class: widens where an element may be used.
package com.intellij.psi.search;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class UseScopeEnlarger {
  @Nullable
  public abstract SearchScope getAdditionalUseScope(@NotNull PsiElement element);
}
