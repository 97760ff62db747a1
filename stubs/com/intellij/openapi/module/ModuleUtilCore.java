// Stand-in for the host's class: finds the module a file belongs to.
package com.intellij.openapi.module;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ModuleUtilCore {
  @Nullable
  public static Module findModuleForPsiElement(@NotNull PsiElement element) {
    return ModuleUtil.findModuleForPsiElement(element);
  }
}
