/*
 * Exposes the parameter that a binding such as ":1" or ":name" refers to, as the text after the
 * colon.
 */
package com.jetbrains.appengine.lang.gql.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.jetbrains.appengine.lang.gql.psi.GqlBinding;
import com.jetbrains.appengine.lang.gql.psi.GqlIntegerLiteral;
import com.jetbrains.appengine.lang.gql.psi.GqlParamName;

import org.jetbrains.annotations.NotNull;

public class GqlBindingImpl extends GqlElementImpl implements GqlBinding {

    public GqlBindingImpl(@NotNull final ASTNode astNode) {
        super(astNode);
    }

    @Override
    public String getParameterName() {
        PsiElement lastChild = getLastChild();
        if(lastChild == null) {
            return null;
        }
        // ":1" yields "1" and ":name" yields "name". When the last child is anything else, for
        // example after a bare ":", the result is null.
        if(lastChild instanceof GqlIntegerLiteral) {
            return lastChild.getText();
        } else if(lastChild instanceof GqlParamName) {
            return lastChild.getText();
        }
        return null;
    }
}
