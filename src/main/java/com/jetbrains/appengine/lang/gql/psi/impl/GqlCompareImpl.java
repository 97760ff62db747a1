/*
 * Reads a comparison node built by the parser, where the property comes first and the operator
 * element second.
 */
package com.jetbrains.appengine.lang.gql.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.jetbrains.appengine.lang.gql.psi.GqlCompare;

import org.jetbrains.annotations.NotNull;

public class GqlCompareImpl extends GqlElementImpl implements GqlCompare {

    public GqlCompareImpl(@NotNull final ASTNode astNode) {
        super(astNode);
    }

    @Override
    public String getProperty() {
        PsiElement firstChild = getFirstChild();
        // This gives the text of the first child, which the parser makes the PROPERTY element.
        return firstChild != null ? firstChild.getText() : null;
    }

    @Override
    public boolean isEqual() {
        PsiElement[] children = getChildren();
        if (children.length > 1) {
            PsiElement operationElement = children[1];
            if (operationElement != null && operationElement instanceof GqlCompareOperationImpl) {
                GqlCompareOperationImpl operation = (GqlCompareOperationImpl) operationElement;
                if (!operation.isEqual()) return false;
            }
        }
        return true;
    }
}
