// Stand-in for the host's class: scope helpers.
package com.jetbrains.python.codeInsight.dataflow.scope;

import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.jetbrains.python.codeInsight.controlflow.ScopeOwner;

import org.jetbrains.annotations.Nullable;

public class ScopeUtil {
  /** The nearest enclosing scope owner (function, class or file), not the element itself. */
  @Nullable
  public static ScopeOwner getScopeOwner(@Nullable PsiElement element) {
    return PsiTreeUtil.getParentOfType(element, ScopeOwner.class);
  }
}
