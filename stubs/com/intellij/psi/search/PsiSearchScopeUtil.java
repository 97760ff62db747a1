// Stand-in for the host's class: scope checks.
package com.intellij.psi.search;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

/**
 * Any scope that is not global holds every element here, unlike the host.
 */
public class PsiSearchScopeUtil {
  public static boolean isInScope(@NotNull SearchScope scope, @NotNull PsiElement element) {
    PsiFile file = element.getContainingFile();
    return !(scope instanceof GlobalSearchScope) || file != null && file.getVirtualFile() != null && ((GlobalSearchScope)scope).contains(file.getVirtualFile());
  }
}
