// Stand-in for the host's class: the reference providers of the registered contributors.
package com.intellij.psi.impl.source.resolve.reference;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceContributor;
import com.intellij.psi.PsiReferenceRegistrar;
import com.intellij.psi.PsiReferenceService;
import host.Launcher;

import org.jetbrains.annotations.NotNull;

/**
 * Registers every contributor's providers once, on the first lookup.
 */
public class ReferenceProvidersRegistry {
  private static PsiReferenceRegistrar ourRegistrar;

  /** The references that the providers registered for the element's kind give it. */
  @NotNull
  public static PsiReference[] getReferencesFromProviders(@NotNull PsiElement context) {
    synchronized (ReferenceProvidersRegistry.class) {
      if (ourRegistrar == null) {
        ourRegistrar = new PsiReferenceRegistrar();
        for (Object contributor : Launcher.extensions("com.intellij.psi.referenceContributor")) {
          ((PsiReferenceContributor)contributor).registerReferenceProviders(ourRegistrar);
        }
      }
    }
    return ourRegistrar.getReferences(context).toArray(PsiReference.EMPTY_ARRAY);
  }

  /**
   * The extra argument is ignored here, as in the next overload; every provider's references are
   * returned.
   */
  @NotNull
  public static PsiReference[] getReferencesFromProviders(@NotNull PsiElement context, @NotNull Class<?> clazz) {
    return getReferencesFromProviders(context);
  }

  @NotNull
  public static PsiReference[] getReferencesFromProviders(@NotNull PsiElement context, @NotNull PsiReferenceService.Hints hints) {
    return getReferencesFromProviders(context);
  }
}
