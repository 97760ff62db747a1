/*
 * Visitor with one hook per Mako PSI element type, and each hook falls back to the generic
 * visitElement. Subclasses override only the hooks for the elements they check. An override that
 * does not call super also skips that fallback.
 */
package com.jetbrains.mako.validation;

import com.intellij.psi.PsiElementVisitor;
import com.jetbrains.mako.psi.impl.MakoCall;
import com.jetbrains.mako.psi.impl.MakoCodeBlock;
import com.jetbrains.mako.psi.impl.MakoControlBlock;
import com.jetbrains.mako.psi.impl.MakoFunctionSignature;
import com.jetbrains.mako.psi.impl.MakoPsiElement;
import com.jetbrains.mako.psi.impl.MakoSubstitution;
import com.jetbrains.mako.psi.impl.MakoTagAttribute;
import com.jetbrains.mako.psi.impl.MakoTagAttributeValue;

public class MakoElementVisitor extends PsiElementVisitor {

    public void visitMakoElement(MakoPsiElement elem) {
        visitElement(elem);
    }


    public void visitMakoControlBlock(MakoControlBlock elem) {
        visitElement(elem);
    }

    public void visitMakoCodeBlock(MakoCodeBlock elem) {
        visitElement(elem);
    }

    public void visitMakoSubstitution(MakoSubstitution elem) {
        visitElement(elem);
    }

    public void visitMakoAttributeValue(MakoTagAttributeValue elem) {
        visitElement(elem);
    }

    public void visitMakoAttribute(MakoTagAttribute elem) {
        visitElement(elem);
    }

    public void visitMakoFunctionSignature(MakoFunctionSignature elem) {
        visitElement(elem);
    }

    /**
     * MakoCallArgumentsAnnotator overrides this hook without calling super, so the generic
     * fallback does not run for calls there.
     */
    public void visitMakoCall(MakoCall elem) {
        visitElement(elem);
    }

}
