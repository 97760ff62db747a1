// Stand-in for the host's class: a gutter marker of an element, with its tooltip and click handler.
package com.intellij.codeInsight.daemon;

import com.intellij.openapi.editor.markup.GutterIconRenderer;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.util.Function;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LineMarkerInfo<T extends PsiElement> {
  private final T myElement;
  private final TextRange myRange;
  private final Function<? super T, String> myTooltipProvider;

  /**
   * This stub keeps only element, range and tooltip; the platform's class also keeps icon,
   * navigation handler and alignment.
   */
  public LineMarkerInfo(@NotNull T element, @NotNull TextRange range, Icon icon, int updatePass, @Nullable Function<? super T, String> tooltipProvider,
                        @Nullable GutterIconNavigationHandler<T> navigationHandler, @NotNull GutterIconRenderer.Alignment alignment) {
    myElement = element;
    myRange = range;
    myTooltipProvider = tooltipProvider;
  }

  public TextRange getRange() {
    return myRange;
  }

  @Nullable
  public String getLineMarkerTooltip() {
    return myTooltipProvider == null ? null : myTooltipProvider.fun(myElement);
  }
}
