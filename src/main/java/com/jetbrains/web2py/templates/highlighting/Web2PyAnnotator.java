/*
 * Flags a web2py tag that opens and closes with nothing in between, putting an error annotation on
 * the closing token.
 */
package com.jetbrains.web2py.templates.highlighting;

import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.lang.annotation.Annotator;
import com.intellij.psi.PsiElement;
import com.jetbrains.web2py.templates.lexer.Web2PyTokenTypes;
import com.jetbrains.web2py.templates.psi.Web2PyTag;

import org.jetbrains.annotations.NotNull;

public class Web2PyAnnotator implements Annotator {
    @Override
    public void annotate(@NotNull final PsiElement psiElement, @NotNull AnnotationHolder holder) {
        PsiElement element = null;
        if (psiElement instanceof Web2PyTag) {
            PsiElement firstChild = psiElement.getFirstChild();
            // Only tags whose first child is the start token are checked; the end token must be
            // the very next sibling, so any element between them stops the error.
            if (firstChild.getNode().getElementType() == Web2PyTokenTypes.WEB2PY_TAG_START) {
                element = firstChild.getNextSibling();
                if (element != null && element.getNode().getElementType() == Web2PyTokenTypes.WEB2PY_TAG_END) {
                    holder.createErrorAnnotation(element, "Empty web2py tag.");
                }
            }
        }
    }
}
