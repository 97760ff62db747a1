/*
 * Adds a gutter marker to a Python file when DjangoTemplateManager reports template references for
 * it, so the user can jump to the referencing elements. collectNavigationMarkers reacts only to
 * whole-file elements. createViewMarker fetches the references once and feeds the same set to the
 * tooltip, the chooser popup and the goto-related items. describeLocation builds the label shared
 * by the tooltip and the popup renderer, and a custom equals/hashCode on the marker lets the
 * provider skip a duplicate marker for the same file and range.
 */
package com.jetbrains.django.annotator;

import com.intellij.codeInsight.daemon.DefaultGutterIconNavigationHandler;
import com.intellij.codeInsight.daemon.GutterIconNavigationHandler;
import com.intellij.codeInsight.daemon.RelatedItemLineMarkerInfo;
import com.intellij.codeInsight.daemon.RelatedItemLineMarkerProvider;
import com.intellij.navigation.GotoRelatedItem;
import com.intellij.openapi.editor.markup.GutterIconRenderer;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.NavigatablePsiElement;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.Function;
import com.jetbrains.django.model.DjangoTemplateManager;
import com.jetbrains.python.PythonFileType;
import com.jetbrains.python.codeInsight.PyElementListCellRenderer;
import com.jetbrains.python.psi.PyFunction;
import com.jetbrains.python.psi.types.TypeEvalContext;

import java.io.File;
import java.util.Collection;
import java.util.Set;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ViewLineMarkerProvider extends RelatedItemLineMarkerProvider {
  /**
   * Builds a label of the form "function in directory/file", using the platform's File.separator.
   * For example, an element inside function index of views.py in directory polls gives "index in
   * polls/views.py". The directory and function parts are dropped when absent.
   */
  private static String describeLocation(PsiElement e) {
    PsiFile file = e.getContainingFile();
    String location = file.getName();
    PsiDirectory dir = file.getParent();
    if (dir != null) {
      location = dir.getName() + File.separator + location;
    }
    // Nearest enclosing Python function, if any, so elements at the top level keep only the path.
    final PyFunction function = PsiTreeUtil.getParentOfType(e, PyFunction.class);
    if (function != null) {
      location = function.getName() + " in " + location;
    }
    return location;
  }
  @Override
  protected void collectNavigationMarkers(@NotNull PsiElement element,
                                          Collection<? super RelatedItemLineMarkerInfo> result) {
    // Only the file element itself produces a marker, so each file yields at most one marker per
    // call.
    if (element instanceof PsiFile) {
      RelatedItemLineMarkerInfo marker = createViewMarker((PsiFile)element);
      // contains relies on DjangoRelatedItemLineMarkerInfo.equals, so a marker with the same
      // virtual file and range already in result is not added a second time.
      if (marker != null && !result.contains(marker)) {
        result.add(marker);
      }
    }
  }

  @Nullable
  private static RelatedItemLineMarkerInfo<PsiFile> createViewMarker(PsiFile pyFile) {
    // Passes a null second argument and a code-analysis TypeEvalContext for this file and project.
    // The returned set drives every part of the marker.
    Set<NavigatablePsiElement> references = DjangoTemplateManager.getTemplateReferences(pyFile, null,
                                                                                        TypeEvalContext.codeAnalysis(pyFile.getProject(),
                                                                                                                     pyFile));
    // With no references the method returns null and the file gets no marker. This also means the
    // tooltip always receives at least one element.
    if (!references.isEmpty()) {
      // The marker spans the whole file's text range, uses the Python file icon and is aligned to
      // the right of the gutter.
      return new DjangoRelatedItemLineMarkerInfo(pyFile,
                                                pyFile.getTextRange(),
                                                PythonFileType.INSTANCE.getIcon(),
                                                6,
                                                new ViewTooltipProvider(references),
                                                new DefaultGutterIconNavigationHandler<PsiFile>(references, "Select View") {
                                                  @Override
                                                  protected PyElementListCellRenderer createListCellRenderer() {
                                                    // The renderer replaces the default element text in
                                                    // the "Select View" popup with the same location
                                                    // label that the tooltip shows.
                                                    return new PyElementListCellRenderer() {
                                                      @Override
                                                      public String getElementText(PsiElement element) {
                                                        final String location = describeLocation(element);
                                                        if (location != null) {
                                                          return location;
                                                        }
                                                        return super.getElementText(element);
                                                      }
                                                    };
                                                  }
                                                },
                                                GutterIconRenderer.Alignment.RIGHT,
                                                GotoRelatedItem.createItems(references));
    }
    return null;
  }

  /**
   * Keeps its own references to the file and range so that equality can be defined by them instead
   * of by object identity.
   */
  private static class DjangoRelatedItemLineMarkerInfo extends RelatedItemLineMarkerInfo<PsiFile> {

    private final PsiFile file;
    private final TextRange range;

    private DjangoRelatedItemLineMarkerInfo(@NotNull PsiFile element,
                                            @NotNull TextRange range,
                                            Icon icon,
                                            int updatePass,
                                            @Nullable Function<? super PsiFile, String> tooltipProvider,
                                            @Nullable GutterIconNavigationHandler<PsiFile> navHandler,
                                            @NotNull GutterIconRenderer.Alignment alignment,
                                            @NotNull Collection<? extends GotoRelatedItem> targets) {
      super(element, range, icon, updatePass, tooltipProvider, navHandler, alignment, targets);
      this.file = element;
      this.range = range;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;

      DjangoRelatedItemLineMarkerInfo that = (DjangoRelatedItemLineMarkerInfo)o;

      assert file != null;
      assert that.file != null;
      // Virtual files are compared only when both sides have one. If either is missing, equality
      // falls back to the range alone.
      if (file.getVirtualFile() != null && that.file.getVirtualFile() != null) {
        if (!file.getVirtualFile().equals(that.file.getVirtualFile())) {
          return false;
        }
      }
      if (!range.equals(that.range)) {
        return false;
      }

      return true;
    }

    /**
     * Hashes by range only, which stays consistent with equals, since equal markers always have
     * equal ranges.
     */
    @Override
    public int hashCode() {
      return range.hashCode();
    }
  }

  private static class ViewTooltipProvider implements Function<PsiFile, String> {
    private final Set<NavigatablePsiElement> elements;

    public ViewTooltipProvider(Set<NavigatablePsiElement> elements) {
      this.elements = elements;
    }

    @Override
    public String fun(PsiFile pyFile) {
      // A single reference gives a plain one-line tooltip. Otherwise an HTML tooltip lists each
      // location on its own indented line.
      if (elements.size() == 1) {
        return "Referenced from " + describeLocation(elements.iterator().next());
      }

      final StringBuilder builder = new StringBuilder();
      builder.append("<html>Referenced from:");
      for (PsiElement element : elements) {
        builder.append("<br>&nbsp;&nbsp;").append(describeLocation(element));
      }

      return builder.toString();
    }
  }
}
