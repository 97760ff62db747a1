/*
 * Adds a gutter marker to Pyramid view functions that navigates to the template named by the
 * renderer argument of their view_config decorator. The renderer string is first resolved inside a
 * folder named after the project under the project base directory, then against each template
 * folder configured in the module's TemplatesService. The first file found becomes both the click
 * target and the Go to Related item.
 */
package com.jetbrains.pyramid.annotator;

import com.google.common.collect.Lists;
import com.intellij.codeInsight.daemon.DefaultGutterIconNavigationHandler;
import com.intellij.codeInsight.daemon.RelatedItemLineMarkerInfo;
import com.intellij.codeInsight.daemon.RelatedItemLineMarkerProvider;
import com.intellij.icons.AllIcons;
import com.intellij.navigation.GotoRelatedItem;
import com.intellij.openapi.editor.markup.GutterIconRenderer;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.util.QualifiedName;
import com.intellij.util.ConstantFunction;
import com.jetbrains.pyramid.PyramidNames;
import com.jetbrains.pyramid.project.PyramidUtils;
import com.jetbrains.python.psi.PyDecorator;
import com.jetbrains.python.psi.PyDecoratorList;
import com.jetbrains.python.psi.PyFunction;
import com.jetbrains.python.psi.PyStringLiteralExpression;
import com.jetbrains.python.templateLanguages.TemplatesService;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

public class PyramidViewLineMarkerProvider extends RelatedItemLineMarkerProvider {

    @Override
    protected void collectNavigationMarkers(@NotNull PsiElement element, Collection<? super RelatedItemLineMarkerInfo> result) {
        collectLineMarkersForElement(result, element);
    }


    public static void collectLineMarkersForElement(Collection<? super RelatedItemLineMarkerInfo> result, PsiElement element) {
        if (!(element instanceof PyFunction) || !PyramidUtils.isPyramidProject(element))
            return;

        final PyDecoratorList decoratorList = ((PyFunction)element).getDecoratorList();
        if (decoratorList == null)
            return;

        for (PyDecorator decorator : decoratorList.getDecorators()) {
            final QualifiedName qName = decorator.getQualifiedName();
            if (qName != null) {
                // Accepts both the bare @view_config form and the qualified @view.view_config
                // form.
                if (qName.matches(PyramidNames.VIEW_CONFIG) || (qName.matches(PyramidNames.VIEW, PyramidNames.VIEW_CONFIG))) {
                    // The renderer is taken from the second positional argument or the renderer
                    // keyword, and only when it is a plain string literal.
                    final PyStringLiteralExpression rendererExpression =
                            decorator.getArgument(1, "renderer", PyStringLiteralExpression.class);
                    // A missing renderer returns from the whole method, so any decorators after
                    // this one are not examined.
                    if (rendererExpression == null)
                        return;
                    final Project project = element.getProject();
                    final String value = rendererExpression.getStringValue();
                    final VirtualFile baseDir = project.getBaseDir();
                    // For example, project "shop" with renderer "templates/home.pt" looks for
                    // shop/templates/home.pt under the base directory.
                    VirtualFile file = baseDir.findFileByRelativePath(project.getName() + "/" + value);
                    if (file == null) {
                        final TemplatesService service = TemplatesService.getInstance(ModuleUtilCore.findModuleForPsiElement(element));
                        // Template folders are tried in order, and the first one containing the
                        // relative path wins.
                        for (VirtualFile folder : service.getTemplateFolders()) {
                            file = folder.findFileByRelativePath(value);
                            if (file != null)
                                break;
                        }
                    }
                    if (file == null)
                        return;

                    // A file that PsiManager cannot map to a PSI file produces no marker.
                    final PsiFile templateFile = PsiManager.getInstance(project).findFile(file);
                    if (templateFile == null)
                        return;

                    final String tooltip = "Goto template";
                    result.add(new RelatedItemLineMarkerInfo<PyFunction>((PyFunction)element, element.getTextRange(),
                            AllIcons.FileTypes.Html, 6,
                            new ConstantFunction<PyFunction, String>(tooltip),
                            new DefaultGutterIconNavigationHandler(Lists.newArrayList(templateFile), "Goto template"),
                            GutterIconRenderer.Alignment.RIGHT, GotoRelatedItem.createItems(Lists.newArrayList(templateFile), "Views")
                    ));
                }
            }
        }
    }
}
