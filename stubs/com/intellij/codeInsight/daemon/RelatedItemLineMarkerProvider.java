// Stand-in for the host's class: a line marker provider whose markers list related items.
package com.intellij.codeInsight.daemon;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class RelatedItemLineMarkerProvider implements LineMarkerProvider {
  @Override
  public LineMarkerInfo getLineMarkerInfo(@NotNull PsiElement element) {
    return null;
  }

  /** Collects the markers of each element. */
  @Override
  public void collectSlowLineMarkers(@NotNull List<PsiElement> elements, @NotNull Collection<LineMarkerInfo> result) {
    List<RelatedItemLineMarkerInfo> markers = new ArrayList<>();
    for (PsiElement element : elements) collectNavigationMarkers(element, markers);
    result.addAll(markers);
  }

  protected void collectNavigationMarkers(@NotNull PsiElement element, Collection<? super RelatedItemLineMarkerInfo> result) {
  }
}
