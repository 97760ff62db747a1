// Stand-in for the host's class: gives gutter markers that lead to related items.
package com.intellij.codeInsight.daemon;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;

import java.util.Collection;

public abstract class RelatedItemLineMarkerProvider {
  protected abstract void collectNavigationMarkers(@NotNull PsiElement element, Collection<? super RelatedItemLineMarkerInfo> result);
}
