/*
 * Puts a gutter marker on web2py controller functions that leads to the view templates they
 * render. A function qualifies only when type analysis finds that it returns a dict.
 * Web2PyUtils.getViewFile is then asked twice, once with true and once with false, and each view
 * it resolves is added to the targets. So a marker can offer up to two templates, with the true
 * lookup listed first, and there is no marker when neither lookup finds a view.
 */
package com.jetbrains.web2py.annotator;

import com.google.common.collect.Lists;
import com.intellij.codeInsight.daemon.DefaultGutterIconNavigationHandler;
import com.intellij.codeInsight.daemon.RelatedItemLineMarkerInfo;
import com.intellij.codeInsight.daemon.RelatedItemLineMarkerProvider;
import com.intellij.icons.AllIcons;
import com.intellij.navigation.GotoRelatedItem;
import com.intellij.openapi.editor.markup.GutterIconRenderer;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.ConstantFunction;
import com.jetbrains.python.psi.PyFunction;
import com.jetbrains.python.psi.impl.PyBuiltinCache;
import com.jetbrains.python.psi.types.PyType;
import com.jetbrains.python.psi.types.PyTypeChecker;
import com.jetbrains.python.psi.types.TypeEvalContext;
import com.jetbrains.web2py.Web2PyUtils;

import java.util.ArrayList;
import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class Web2PyViewLineMarkerProvider extends RelatedItemLineMarkerProvider {

  @Override
  protected void collectNavigationMarkers(@NotNull PsiElement element,
                                          Collection<? super RelatedItemLineMarkerInfo> result) {
    collectLineMarkersForElement(result, element);
  }

  public static void collectLineMarkersForElement(Collection<? super RelatedItemLineMarkerInfo> result, PsiElement element) {
    // Only function elements qualify, so the marker sits on each function's own element and spans
    // its text range.
    if (!(element instanceof PyFunction)) {
      return;
    }
    if (!Web2PyUtils.isWeb2PyProject(element.getProject())) {
      return;
    }
    PyFunction function = (PyFunction)element;

    RelatedItemLineMarkerInfo info = createViewLineMarker(function);
    if (info != null) {
      result.add(info);
    }
  }

  @Nullable
  private static RelatedItemLineMarkerInfo<PyFunction> createViewLineMarker(PyFunction function) {
    ArrayList<PsiFile> views = Lists.newArrayList();

    // The code-analysis context evaluates the return type from the function's containing file.
    TypeEvalContext context = TypeEvalContext.codeAnalysis(function.getProject(), function.getContainingFile());
    PyType returnType = context.getReturnType(function);
    // only functions returning a dict render a view
    if (!PyTypeChecker.match(PyBuiltinCache.getInstance(function).getDictType(), returnType, context)) return null;

    // The two lookups differ only by the flag. A file that PsiManager cannot load is skipped
    // instead of ending the search.
    VirtualFile viewFile = Web2PyUtils.getViewFile(function, true);
    if (viewFile != null) {
      PsiFile file = function.getManager().findFile(viewFile);
      if (file != null) {
        views.add(file);
      }
    }
    viewFile = Web2PyUtils.getViewFile(function, false);
    if (viewFile != null) {
      PsiFile file = function.getManager().findFile(viewFile);
      if (file != null) {
        views.add(file);
      }
    }
    // With no resolved view there is nothing to navigate to, so null means no marker.
    if (!views.isEmpty()) {
      final String tooltip = "Goto template";

      // The HTML file icon is shown on the right, and one fixed tooltip serves both the hover text
      // and the chooser title when two views are listed.
      return new RelatedItemLineMarkerInfo<>(function, function.getTextRange(), AllIcons.FileTypes.Html, 6,
                                             new ConstantFunction<PyFunction, String>(tooltip),
                                             new DefaultGutterIconNavigationHandler(views, tooltip),
                                             GutterIconRenderer.Alignment.RIGHT,
                                             GotoRelatedItem.createItems(views, "Views"));
    }

    return null;
  }
}
