/*
 * Base for Mako validators: annotateElement stores the holder, runs this visitor over the element
 * and then clears the holder, so getHolder and markError only work while a visit is running.
 */
package com.jetbrains.mako.validation;

import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.psi.PsiElement;

public abstract class MakoAnnotator extends MakoElementVisitor {
    private AnnotationHolder holder;

    public AnnotationHolder getHolder() {
        return holder;
    }

    public void setHolder(AnnotationHolder holder) {
        this.holder = holder;
    }

    /**
     * Synchronized because the holder is one shared field; the finally block resets it to null
     * even when the visit throws.
     */
    public synchronized void annotateElement(PsiElement element, AnnotationHolder holder) {
        setHolder(holder);
        try {
            element.accept(this);
        }
        finally {
            setHolder(null);
        }
    }

    protected void markError(PsiElement node, String message) {
        getHolder().createErrorAnnotation(node, message);

    }
}
