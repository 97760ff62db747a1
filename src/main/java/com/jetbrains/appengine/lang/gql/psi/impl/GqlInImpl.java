/*
 * Reads an IN node, whose first child is the property.
 */
package com.jetbrains.appengine.lang.gql.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.jetbrains.appengine.lang.gql.psi.GqlIn;

import org.jetbrains.annotations.NotNull;

public class GqlInImpl extends GqlElementImpl implements GqlIn {

    public GqlInImpl(@NotNull final ASTNode astNode) {
        super(astNode);
    }

    @Override
    public String getProperty() {
        PsiElement firstChild = getFirstChild();
        return firstChild != null ? firstChild.getText() : null;
    }

    @Override
    public boolean isEqual() {
        return true;
    }


    @Override
    public boolean isOneValue() {
        // Three children or fewer is read as a single value, for example the property, the
        // operator element and one binding. Anything more is read as a list.
        return getChildren().length <= 3;
    }
}
