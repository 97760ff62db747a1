// Stand-in for the host's class: registers reference providers.
package com.intellij.psi;

import org.jetbrains.annotations.NotNull;

public abstract class PsiReferenceContributor {
  public abstract void registerReferenceProviders(@NotNull PsiReferenceRegistrar registrar);
}
