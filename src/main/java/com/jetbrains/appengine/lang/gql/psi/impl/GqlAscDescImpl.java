/*
 * Wraps the ASC or DESC keyword node of an ORDER BY item and turns it into a SortOrder;
 * GqlAstFactory creates it for both keyword types.
 */
package com.jetbrains.appengine.lang.gql.psi.impl;

import com.intellij.lang.ASTNode;
import com.jetbrains.appengine.lang.gql.psi.GqlElementTypes;
import com.jetbrains.appengine.lang.gql.psi.SortOrder;

import org.jetbrains.annotations.NotNull;

/**
 * The ASC or DESC after a property in ORDER BY.
 */
public class GqlAscDescImpl extends GqlElementImpl {

    public GqlAscDescImpl(@NotNull final ASTNode astNode) {
        super(astNode);
    }

    public SortOrder getSortOrder() {
        // Any element type other than DESC, ASC included, yields ASC.
        return getNode().getElementType() == GqlElementTypes.DESC ? SortOrder.DESC : SortOrder.ASC;
    }
}
