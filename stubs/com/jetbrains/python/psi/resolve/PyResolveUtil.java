// Stand-in for the host's class: resolve helpers; the stand-in's Python model has no scopes to walk.
package com.jetbrains.python.psi.resolve;

import com.intellij.psi.PsiElement;
import com.intellij.psi.scope.PsiScopeProcessor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PyResolveUtil {
  /** Gives the processor the declarations of the scopes around the element; none here. */
  public static void treeCrawlUp(@NotNull PsiScopeProcessor processor, @Nullable PsiElement element) {
  }
}
