/*
 * Reports an error for each reference in a Mako tag attribute that resolves to nothing.
 */
package com.jetbrains.mako.validation;

import com.intellij.psi.PsiReference;
import com.jetbrains.mako.psi.impl.MakoTagAttribute;

/** Marks the parts of a file="..." path that name no file or folder. */
public class MakoUnresolvedTemplateAnnotator extends MakoAnnotator {
    @Override
    public void visitMakoAttribute(MakoTagAttribute attribute) {
        for (PsiReference reference : attribute.getReferences()) {
            if (reference.resolve() == null) {
                // The reference range is relative to the attribute, so it is shifted by the
                // attribute's start offset; e.g. range 5..9 in an attribute starting at 100
                // becomes 105..109.
                getHolder().createErrorAnnotation(reference.getRangeInElement().shiftRight(attribute.getTextRange().getStartOffset()),
                                                  "Cannot resolve file '" + reference.getCanonicalText() + "'");
            }
        }
    }
}
