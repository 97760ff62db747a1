/*
 * Supplies references for a string element that names a Django URL. The references are computed
 * once per element and cached until the PSI modification count changes. The element is first
 * classified by DjangoNamedUrlReference. When that classification's flag is set, view file-system
 * references are added ahead of a named-URL reference. One shared instance serves every call.
 */
package com.jetbrains.django.ref;

import com.intellij.openapi.util.Pair;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceProvider;
import com.intellij.psi.util.PsiCacheKey;
import com.intellij.psi.util.PsiModificationTracker;
import com.intellij.util.Function;
import com.intellij.util.ProcessingContext;
import com.jetbrains.django.lang.template.ref.DjangoNamedUrlReference;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

class DjangoUrlViewProvider extends PsiReferenceProvider implements Function<PsiElement, PsiReference[]> {
  /**
   * Built with this provider as the compute function, so getValue calls fun on a miss and reuses
   * the array until any PSI change bumps MODIFICATION_COUNT.
   */
  private final PsiCacheKey<PsiReference[], PsiElement> referenceCache = PsiCacheKey.create(
    DjangoUrlViewProvider.class.getName(), this, PsiModificationTracker.MODIFICATION_COUNT);

  static final DjangoUrlViewProvider INSTANCE = new DjangoUrlViewProvider();

  private DjangoUrlViewProvider() {
  }

  @Override
  @NotNull
  public PsiReference[] getReferencesByElement(@NotNull PsiElement element, @NotNull ProcessingContext context) {
    // Served from the cache; fun runs only on a miss or after a modification.
    return referenceCache.getValue(element);
  }

  @Override
  public PsiReference[] fun(PsiElement element) {
    List<PsiReference> results = new ArrayList<PsiReference>();

    Pair<Boolean, String> types = DjangoNamedUrlReference.getTypeAndStringValueFromElement(element);

    // Unclassifiable elements get no references at all, not even the named-URL one.
    if (types == null) {
      return PsiReference.EMPTY_ARRAY;
    }
    if (types.first) {
      results.addAll(ViewMethodReferenceProvider.getViewFSItemReferences(element));
    }
    // The named-URL reference is always last, after any view-path references.
    results.add(new DjangoNamedUrlReference(element));
    return results.toArray(new PsiReference[results.size()]);
  }
}
