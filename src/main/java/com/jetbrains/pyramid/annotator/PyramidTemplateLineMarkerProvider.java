/*
 * Adds a gutter marker to XML template files in Pyramid projects that links back to the Python
 * views rendering them. getRenderers scans every views.py in project scope for string literals
 * ending with the template's file name. createRendererMarker turns a non-empty set into a marker
 * whose click opens a chooser over those literals, each labelled by describeLocation, and whose
 * related items feed Go to Related.
 */
package com.jetbrains.pyramid.annotator;

import com.google.common.collect.Sets;
import com.intellij.codeInsight.daemon.GutterIconNavigationHandler;
import com.intellij.codeInsight.daemon.RelatedItemLineMarkerInfo;
import com.intellij.codeInsight.daemon.RelatedItemLineMarkerProvider;
import com.intellij.codeInsight.daemon.impl.PsiElementListNavigator;
import com.intellij.ide.util.DefaultPsiElementCellRenderer;
import com.intellij.navigation.GotoRelatedItem;
import com.intellij.openapi.editor.markup.GutterIconRenderer;
import com.intellij.openapi.project.Project;
import com.intellij.psi.NavigatablePsiElement;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.search.FilenameIndex;
import com.intellij.psi.search.ProjectScope;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlFile;
import com.intellij.util.ConstantFunction;
import com.jetbrains.pyramid.PyramidNames;
import com.jetbrains.pyramid.project.PyramidUtils;
import com.jetbrains.python.PythonFileType;
import com.jetbrains.python.psi.PyFile;
import com.jetbrains.python.psi.PyFunction;
import com.jetbrains.python.psi.PyRecursiveElementVisitor;
import com.jetbrains.python.psi.PyStringLiteralExpression;

import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Collection;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PyramidTemplateLineMarkerProvider extends RelatedItemLineMarkerProvider {

    @Override
    protected void collectNavigationMarkers(@NotNull PsiElement element, Collection<? super RelatedItemLineMarkerInfo> result) {
        collectLineMarkersForElement(result, element);
    }

    public static void collectLineMarkersForElement(Collection<? super RelatedItemLineMarkerInfo> result, PsiElement element) {
        // Only an XmlFile inside a Pyramid project can get a marker; any other element leaves
        // result untouched.
        if (!(element instanceof XmlFile) || !PyramidUtils.isPyramidProject(element))
            return;

        RelatedItemLineMarkerInfo rendererMarker = createRendererMarker((XmlFile) element);
        if (rendererMarker != null) {
            result.add(rendererMarker);
        }
    }

    @Nullable
    private static RelatedItemLineMarkerInfo<XmlFile> createRendererMarker(XmlFile element) {
        // The navigation handler captures this set, so the chooser lists the literals found when
        // the marker was built rather than running a fresh search on click.
        final Set<PyStringLiteralExpression> renderers = getRenderers(element);
        if (!renderers.isEmpty()) {
            final String tooltip = "Select view";
            return new RelatedItemLineMarkerInfo<XmlFile>(element, element.getTextRange(), PythonFileType.INSTANCE.getIcon(),
                    6,
                    new ConstantFunction<XmlFile, String>(tooltip), new GutterIconNavigationHandler<XmlFile>() {
                @Override
                public void navigate(MouseEvent e, XmlFile elt) {
                    PsiElementListNavigator.openTargets(e, renderers.toArray(new NavigatablePsiElement[renderers.size()]),
                            tooltip, null, new DefaultPsiElementCellRenderer() {
                        @Override
                        public String getElementText(PsiElement element) {
                            return describeLocation(element);
                        }
                    });
                }
            },
                    GutterIconRenderer.Alignment.RIGHT, GotoRelatedItem.createItems(renderers, "Views")
            );
        }
        // No matching literal means no marker for this file.
        return null;
    }

    public static Set<PyStringLiteralExpression> getRenderers(PsiFile templateFile) {
        final Set<PyStringLiteralExpression> result = Sets.newHashSet();
        final Project project = templateFile.getProject();
        // Only files named exactly views.py are searched, so view functions in differently named
        // modules never link to the template.
        final Collection<PsiFile> viewsFiles = FilenameIndex.getFilesByName(project, PyramidNames.VIEWS_DOT_PY, ProjectScope.getProjectScope(project));

        for (PsiFile psiFile : viewsFiles) {
            if (psiFile instanceof PyFile) {
                final PsiFile finalTemplateFile = templateFile;
                psiFile.accept(new PyRecursiveElementVisitor() {
                    @Override
                    public void visitPyStringLiteralExpression(PyStringLiteralExpression node) {
                        // Matching is by suffix of the literal's value, e.g. template home.pt
                        // matches both "templates/home.pt" and "mypackage:templates/home.pt"; the
                        // hash set drops duplicate literals.
                        if (node.getStringValue().endsWith(finalTemplateFile.getName()))
                            result.add(node);
                    }
                });
            }
        }

        return result;
    }

    /**
     * Builds chooser labels from the parent directory name and file name joined by File.separator,
     * prefixed with the enclosing function name when there is one, e.g. "my_view in
     * myapp/views.py" on Unix.
     */
    private static String describeLocation(PsiElement elt) {
        PsiFile file = elt.getContainingFile();
        String name = file.getName();
        PsiDirectory directory = file.getParent();
        if (directory != null) {
            name = directory.getName() + File.separator + name;
        }
        PyFunction pyFunction = PsiTreeUtil.getParentOfType(elt, PyFunction.class);
        if (pyFunction != null) {
            name = pyFunction.getName() + " in " + name;
        }
        return name;
    }
}
