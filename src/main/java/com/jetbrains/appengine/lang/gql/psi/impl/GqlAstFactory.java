/*
 * Maps each parsed AST node to its PSI object by testing the node's element type against a fixed
 * chain of GqlElementTypes constants, where the first match wins. Nodes with a richer API get
 * their own public implementation classes. Plain clause and token nodes get small private classes
 * that only add a GQL interface, so callers can find them with instanceof. A type that matches
 * nothing falls back to the plain GqlElementImpl.
 */
package com.jetbrains.appengine.lang.gql.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.tree.IElementType;
import com.jetbrains.appengine.lang.gql.psi.GqlAncestor;
import com.jetbrains.appengine.lang.gql.psi.GqlAnd;
import com.jetbrains.appengine.lang.gql.psi.GqlElementTypes;
import com.jetbrains.appengine.lang.gql.psi.GqlEntityClassName;
import com.jetbrains.appengine.lang.gql.psi.GqlFrom;
import com.jetbrains.appengine.lang.gql.psi.GqlIntegerLiteral;
import com.jetbrains.appengine.lang.gql.psi.GqlParamName;
import com.jetbrains.appengine.lang.gql.psi.GqlSelect;
import com.jetbrains.appengine.lang.gql.psi.GqlWhere;
import com.jetbrains.appengine.lang.gql.ref.GqlEntityReference;

import org.jetbrains.annotations.NotNull;

/**
 * Gives each node GqlParser builds its PSI class; nodes with no class of their own get GqlElementImpl.
 */
public class GqlAstFactory {

    public PsiElement create(ASTNode node) {
        final IElementType type = node.getElementType();
        if (type == GqlElementTypes.QUERY) return new GqlQueryImpl(node);
        if (type == GqlElementTypes.COMPARE) return new GqlCompareImpl(node);
        if (type == GqlElementTypes.IN) return new GqlInImpl(node);
        if (type == GqlElementTypes.ORDER) return new GqlOrderImpl(node);
        if (type == GqlElementTypes.PROPERTY) return new GqlPropertyImpl(node);
        if (type == GqlElementTypes.BINDING) return new GqlBindingImpl(node);
        // EQ and NEQ share one class, and GqlCompareOperationImpl.isEqual tells them apart by
        // reading the element type back.
        if (type == GqlElementTypes.EQ || type == GqlElementTypes.NEQ) return new GqlCompareOperationImpl(node);
        // ASC and DESC share one class, whose getSortOrder reads the type back.
        if (type == GqlElementTypes.ASC || type == GqlElementTypes.DESC) return new GqlAscDescImpl(node);
        if (type == GqlElementTypes.SELECT) return new Select(node);
        if (type == GqlElementTypes.FROM) return new From(node);
        if (type == GqlElementTypes.WHERE) return new Where(node);
        if (type == GqlElementTypes.AND) return new And(node);
        if (type == GqlElementTypes.ANCESTOR) return new Ancestor(node);
        if (type == GqlElementTypes.CLASS_NAME) return new EntityClassName(node);
        if (type == GqlElementTypes.PARAM_NAME) return new ParamName(node);
        if (type == GqlElementTypes.INT_LITERAL) return new IntegerLiteral(node);
        // The fallback's createReference returns null, so such nodes have no reference.
        return new GqlElementImpl(node);
    }

    /**
     * The private classes below add nothing beyond their interface, except EntityClassName.
     */
    private static class Select extends GqlElementImpl implements GqlSelect {
        Select(@NotNull ASTNode node) {
            super(node);
        }
    }

    private static class From extends GqlElementImpl implements GqlFrom {
        From(@NotNull ASTNode node) {
            super(node);
        }
    }

    private static class Where extends GqlElementImpl implements GqlWhere {
        Where(@NotNull ASTNode node) {
            super(node);
        }
    }

    private static class And extends GqlElementImpl implements GqlAnd {
        And(@NotNull ASTNode node) {
            super(node);
        }
    }

    private static class Ancestor extends GqlElementImpl implements GqlAncestor {
        Ancestor(@NotNull ASTNode node) {
            super(node);
        }
    }

    private static class EntityClassName extends GqlElementImpl implements GqlEntityClassName {
        EntityClassName(@NotNull ASTNode node) {
            super(node);
        }

        /**
         * The only class created here that overrides createReference; since
         * GqlElementImpl.getReference calls it on every request, each lookup gets a fresh
         * GqlEntityReference to the kind name.
         */
        @Override
        public PsiReference createReference() {
            return new GqlEntityReference(this);
        }
    }

    private static class ParamName extends GqlElementImpl implements GqlParamName {
        ParamName(@NotNull ASTNode node) {
            super(node);
        }
    }

    private static class IntegerLiteral extends GqlElementImpl implements GqlIntegerLiteral {
        IntegerLiteral(@NotNull ASTNode node) {
            super(node);
        }
    }
}
