package com.jetbrains.appengine.lang.gql.psi.impl;

import com.intellij.lang.ASTNode;
import com.jetbrains.appengine.lang.gql.psi.GqlElementTypes;

import org.jetbrains.annotations.NotNull;

/**
 * The operator of a filter; the parser tags "=" and IN as EQ, every other operator as NEQ.
 */
public class GqlCompareOperationImpl extends GqlElementImpl {

    public GqlCompareOperationImpl(@NotNull final ASTNode astNode) {
        super(astNode);
    }

    public boolean isEqual() {
        return getNode().getElementType() == GqlElementTypes.EQ;
    }
}
