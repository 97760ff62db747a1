// Stand-in for the host's class: takes the reference providers of a contributor, each with its pattern.
package com.intellij.psi;

import com.intellij.patterns.ElementPattern;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

public class PsiReferenceRegistrar {
  final List<ElementPattern<? extends PsiElement>> myPatterns = new ArrayList<ElementPattern<? extends PsiElement>>();
  final List<PsiReferenceProvider> myProviders = new ArrayList<PsiReferenceProvider>();

  public void registerReferenceProvider(@NotNull ElementPattern<? extends PsiElement> pattern, @NotNull PsiReferenceProvider provider) {
    myPatterns.add(pattern);
    myProviders.add(provider);
  }

  /** The references of the providers whose patterns accept the element. */
  @NotNull
  public List<PsiReference> getReferences(@NotNull PsiElement element) {
    List<PsiReference> result = new ArrayList<PsiReference>();
    for (int i = 0; i < myPatterns.size(); i++) {
      if (!myPatterns.get(i).accepts(element)) continue;
      for (PsiReference reference : myProviders.get(i).getReferencesByElement(element, new com.intellij.util.ProcessingContext())) {
        result.add(reference);
      }
    }
    return result;
  }
}
