// Stand-in for the host's interface: a reference that may resolve to several elements.
package com.intellij.psi;

import org.jetbrains.annotations.NotNull;

public interface PsiPolyVariantReference extends PsiReference {
  @NotNull
  ResolveResult[] multiResolve(boolean incompleteCode);
}
