/*
 * Base PSI element for GQL nodes, built on the AST wrapper; getReference delegates to the
 * overridable createReference hook.
 */
package com.jetbrains.appengine.lang.gql.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiReference;
import com.jetbrains.appengine.lang.gql.psi.GqlElement;

import org.jetbrains.annotations.NotNull;

/**
 * Base of the GQL PSI. Subclasses give their reference through createReference().
 */
public class GqlElementImpl extends ASTWrapperPsiElement implements GqlElement {

    public GqlElementImpl(@NotNull final ASTNode astNode) {
        super(astNode);
    }

    @Override
    public PsiReference getReference() {
        return createReference();
    }

    /**
     * Default is no reference; because this runs on every getReference call, overrides build a new
     * object each time.
     */
    public PsiReference createReference() {
        return null;
    }
}
