// Stand-in for the host's class: a gutter marker on an element, leading to related items.
package com.intellij.codeInsight.daemon;

import com.intellij.navigation.GotoRelatedItem;
import com.intellij.openapi.editor.markup.GutterIconRenderer;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.util.Function;

import javax.swing.Icon;
import java.util.Collection;

public class RelatedItemLineMarkerInfo<T extends PsiElement> {
  private final T myElement;
  private final TextRange myRange;
  private final Function<? super T, String> myTooltipProvider;
  private final GutterIconNavigationHandler<T> myNavigationHandler;
  private final Collection<? extends GotoRelatedItem> myTargets;

  public RelatedItemLineMarkerInfo(T element, TextRange range, Icon icon, int updatePass, Function<? super T, String> tooltipProvider,
                                   GutterIconNavigationHandler<T> navHandler, GutterIconRenderer.Alignment alignment,
                                   Collection<? extends GotoRelatedItem> targets) {
    myElement = element;
    myRange = range;
    myTooltipProvider = tooltipProvider;
    myNavigationHandler = navHandler;
    myTargets = targets;
  }

  public T getElement() {
    return myElement;
  }

  public TextRange getRange() {
    return myRange;
  }

  public String getLineMarkerTooltip() {
    return myTooltipProvider.fun(myElement);
  }

  public GutterIconNavigationHandler<T> getNavigationHandler() {
    return myNavigationHandler;
  }

  public Collection<? extends GotoRelatedItem> createGotoRelatedItems() {
    return myTargets;
  }
}
