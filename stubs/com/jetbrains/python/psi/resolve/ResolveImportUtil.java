// Stand-in for the host's class: resolves imported names.
package com.jetbrains.python.psi.resolve;

import com.intellij.psi.PsiElement;
import com.intellij.psi.util.QualifiedName;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ResolveImportUtil {
  /** The module (a .py file or a package directory) of the dotted name, looked up from the foothold's roots. */
  @Nullable
  public static PsiElement resolveModuleInRoots(@NotNull QualifiedName moduleQualifiedName, @Nullable PsiElement foothold) {
    if (foothold == null) return null;
    return new QualifiedNameResolverImpl(moduleQualifiedName).fromElement(foothold).firstResult();
  }
}
