/*
 * Adds a gutter marker to each Django template block name for which a definitions search finds
 * other block names, and clicking the marker lists them. getLineMarkerInfo always returns null, so
 * every marker comes from the slow pass. There, each DjangoBlockNameImpl in the batch is searched
 * through DjangoBlockInheritanceIndex.getItemsByName and gets a marker only when the result is
 * non-empty. The marker's navigation handler opens a popup over the found elements, which
 * BlockCellRenderer draws using each element's file name and icon.
 */
package com.jetbrains.django.lang.template;

import com.intellij.codeInsight.daemon.GutterIconNavigationHandler;
import com.intellij.codeInsight.daemon.LineMarkerInfo;
import com.intellij.codeInsight.daemon.LineMarkerProvider;
import com.intellij.codeInsight.daemon.impl.PsiElementListNavigator;
import com.intellij.icons.AllIcons;
import com.intellij.ide.util.DefaultPsiElementCellRenderer;
import com.intellij.openapi.editor.markup.GutterIconRenderer;
import com.intellij.psi.NavigatablePsiElement;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.Function;
import com.jetbrains.django.lang.template.psi.impl.DjangoBlockNameImpl;

import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ListCellRenderer;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DjangoBlockInheritorsLineMarkerProvider implements LineMarkerProvider {

  @Nullable
  @Override
  public LineMarkerInfo getLineMarkerInfo(@NotNull PsiElement element) {
    // The fast pass adds nothing; the work goes to collectSlowLineMarkers because it runs a search
    // for every block name.
    return null;
  }

  @Override
  public void collectSlowLineMarkers(@NotNull List<PsiElement> elements, @NotNull Collection<LineMarkerInfo> result) {
    for (PsiElement element : elements) {

      // Elements of any other type in the batch are ignored.
      if (element instanceof DjangoBlockNameImpl) {
        DjangoBlockNameImpl blockName = (DjangoBlockNameImpl) element;
        addInheritorMarker(result, blockName);
      }
    }
  }

  private static void addInheritorMarker(Collection<LineMarkerInfo> result, DjangoBlockNameImpl blockName) {
    List<DjangoBlockNameImpl> itemsByName = DjangoBlockInheritanceIndex.getItemsByName(blockName);
    // A block with no search results gets no marker at all.
    if (!itemsByName.isEmpty()) {
      result.add(createLineMarker(blockName, itemsByName));
    }
  }

  /**
   * The marker spans exactly the block name's text and sits right-aligned. The target list is
   * captured by the navigation handler, so a click shows the elements found when the marker was
   * built, not the result of a fresh search.
   */
  private static LineMarkerInfo createLineMarker(final DjangoBlockNameImpl blockName, final List<DjangoBlockNameImpl> personList) {
    return new LineMarkerInfo(blockName,
                              blockName.getTextRange(),
                              AllIcons.Gutter.ImplementedMethod,
                              6,
                              new Function<PsiElement, String>() {
                                @Override
                                @Nls
                                public String fun(@Nullable PsiElement element) {
                                  // The tooltip is the same fixed string for every marker,
                                  // whatever element it is asked about.
                                  return "Hi";
                                }
                              },
                              new GutterIconNavigationHandler<PsiElement>() {
                                @Override
                                public void navigate(MouseEvent e, PsiElement elt) {
                                  // The captured list becomes an array for the navigator, and both
                                  // title arguments are empty strings. The raw cast lets the
                                  // custom renderer be passed as a plain ListCellRenderer.
                                  PsiElementListNavigator.openTargets(e, personList.toArray(new NavigatablePsiElement[personList.size()]), "", "", (ListCellRenderer)new BlockCellRenderer());
                                }
                              },
                              GutterIconRenderer.Alignment.RIGHT);
  }

  /**
   * Each row shows the containing file rather than the element's text, because all targets share
   * the same block name and differ only by file.
   */
  static class BlockCellRenderer extends DefaultPsiElementCellRenderer {
    @Override
    public String getElementText(final PsiElement element) {
      PsiFile psiFile = element.getContainingFile();
      if (psiFile != null) {
        return psiFile.getName();
      }
      // Elements without a containing file fall back to the default text.
      return super.getElementText(element);
    }

    @Override
    protected Icon getIcon(final PsiElement element) {
      PsiFile psiFile = element.getContainingFile();
      if (psiFile != null) {
        // Uses the file's icon with this renderer's flags; elements without a file get the default
        // icon below.
        return psiFile.getIcon(getIconFlags());
      }
      return super.getIcon(element);
    }
  }
}
