/*
 * Puts a gutter marker on a web2py view template that leads to the controller function rendering
 * it. A view at app/views/default/index.html maps to the function index in
 * app/controllers/default.py. getControllerFunction does this path mapping on its own and is
 * public, so it can be reused outside the marker. If any folder, file or function along the way is
 * missing, no marker is made.
 */
package com.jetbrains.web2py.annotator;

import com.google.common.collect.Lists;
import com.intellij.codeInsight.daemon.DefaultGutterIconNavigationHandler;
import com.intellij.codeInsight.daemon.RelatedItemLineMarkerInfo;
import com.intellij.codeInsight.daemon.RelatedItemLineMarkerProvider;
import com.intellij.navigation.GotoRelatedItem;
import com.intellij.openapi.editor.markup.GutterIconRenderer;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.xml.XmlFile;
import com.intellij.util.ConstantFunction;
import com.intellij.util.Function;
import com.jetbrains.python.PythonFileType;
import com.jetbrains.python.psi.PyFile;
import com.jetbrains.python.psi.PyFunction;
import com.jetbrains.web2py.Web2PyUtils;

import java.util.ArrayList;
import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class Web2PyControllerLineMarkerProvider extends RelatedItemLineMarkerProvider {

  @Override
  protected void collectNavigationMarkers(@NotNull PsiElement element,
                                          Collection<? super RelatedItemLineMarkerInfo> result) {
    collectLineMarkersForElement(result, element);
  }

  public static void collectLineMarkersForElement(Collection<? super RelatedItemLineMarkerInfo> result, PsiElement element) {
    // Only whole XmlFile elements qualify, so each view file gets at most one marker, anchored to
    // the file itself rather than to a tag.
    if (!(element instanceof XmlFile)) {
      return;
    }
    if (!Web2PyUtils.isWeb2PyProject(element.getProject())) {
      return;
    }
    RelatedItemLineMarkerInfo info = createControllerLineMarker((XmlFile)element);
    if (info != null) {
      result.add(info);
    }
  }

  @Nullable
  private static RelatedItemLineMarkerInfo<XmlFile> createControllerLineMarker(XmlFile element) {
    XmlFile view = element;
    PyFunction referencedFunction = getControllerFunction(view);
    if (referencedFunction != null) {
      String func = referencedFunction.getName();
      final String tooltip = "Referenced from " + func;
      ArrayList<PyFunction> functions = Lists.newArrayList(referencedFunction);
      Function<XmlFile, String> tooltipFunction = new ConstantFunction<XmlFile, String>(tooltip);

      // The marker spans the whole file's text range and shows the Python file icon on the right.
      // Clicking it or using Goto Related leads to the single controller function.
      return new RelatedItemLineMarkerInfo<>(view, view.getTextRange(), PythonFileType.INSTANCE.getIcon(),
                                             6, tooltipFunction,
                                             new DefaultGutterIconNavigationHandler(functions, tooltip),
                                             GutterIconRenderer.Alignment.RIGHT,
                                             GotoRelatedItem.createItems(functions, "Views"));
    }
    return null;
  }

  @Nullable
  public static PyFunction getControllerFunction(@NotNull PsiFile view) {
    // The function name is the view's file name without extension, for example index for
    // index.html.
    String name = Web2PyUtils.getFileNameWithoutExtension(view);
    PsiDirectory dir = view.getContainingDirectory();
    if (dir == null) return null;
    // The view's folder names the controller, its parent is the views folder, and that folder's
    // parent is the app root. Each of the three lookups can fail at the top of the file system.
    PsiDirectory viewsDir = dir.getParentDirectory();
    if (viewsDir == null) return null;
    PsiDirectory appDir = viewsDir.getParentDirectory();
    if (appDir == null) return null;
    // Builds the path relative to the app root, for example controllers/default.py for a view in
    // views/default.
    VirtualFile file = appDir.getVirtualFile().findFileByRelativePath("controllers/" + dir.getName() + ".py");
    if (file == null) return null;
    PsiFile controller = PsiManager.getInstance(view.getProject()).findFile(file);
    if (controller instanceof PyFile) {
      // A top-level name that is not a function, such as a variable, yields null, so no marker is
      // shown.
      PsiElement element = ((PyFile)controller).getElementNamed(name);
      return element instanceof PyFunction ? (PyFunction)element : null;
    }
    return null;
  }

}
