/*
 * Surrounds a run of sibling PSI elements with template-supplied start and end elements by
 * inserting them as AST children of the same parents. Subclasses only supply the elements to
 * insert. The caret offset returned is derived from the first inserted start element.
 */
package com.jetbrains.django.lang.template.surround;

import com.intellij.lang.surroundWith.Surrounder;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

abstract public class AbstractDjangoTemplateSurrounder implements Surrounder {
    @Override
    public boolean isApplicable(@NotNull PsiElement[] elements) {
        return true;
    }

    @Override
    public TextRange surroundElements(@NotNull Project project, @NotNull Editor editor, @NotNull PsiElement[] elements) {
        // Both arrays are built fresh for the given project. The code assumes elements and
        // startElements are non-empty.
        final PsiElement[] startElements = getStartElements(project);
        final PsiElement[] endElements = getEndElements(project);

        final PsiElement first = elements[0];
        for (PsiElement el : startElements) {
            // Each start element is inserted before the original first element, so the start
            // elements keep their array order and all come before the selection.
            elements[0].getParent().getNode().addChild(el.getNode(), first.getNode());
        }
        final PsiElement last = elements[elements.length - 1];
        // With a following sibling, end elements are inserted before it in order; without one,
        // they are appended to the parent's children.
        if (last.getNextSibling() != null) {
            final PsiElement anchor = last.getNextSibling();
            for (PsiElement el : endElements) {
                last.getParent().getNode().addChild(el.getNode(), anchor.getNode());
            }
        } else {
            for (PsiElement el : endElements) {
                last.getParent().getNode().addChild(el.getNode());
            }
        }
        // The caret goes two characters before the end of the first start element, for example at
        // 18 when that element ends at offset 20. An empty range places the caret there without
        // selecting anything.
        int offset = startElements[0].getNode().getTextRange().getEndOffset() - 2;
        return new TextRange(offset, offset);
    }

    protected abstract PsiElement[] getStartElements(Project project);

    protected abstract PsiElement[] getEndElements(Project project);
}
