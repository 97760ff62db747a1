/*
 * Node types for the GQL tree that GqlParser builds, from the GQL_FILE root down to queries,
 * clauses, conditions, literals and bound parameters. SELECT, FROM, WHERE, AND, IN, ANCESTOR, EQ,
 * NEQ, ORDER, ASC, DESC, LIMIT, OFFSET and the three literal names also exist in GqlTokenTypes.
 * Code that implements or imports both interfaces must qualify these names to get the node type it
 * means.
 */
package com.jetbrains.appengine.lang.gql.psi;

import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.IFileElementType;
import com.jetbrains.appengine.lang.gql.GqlLanguage;

/**
 * Node types GqlParser builds; distinct from the tokens of the same names.
 */
public interface GqlElementTypes {
    /**
     * Root type of every parsed GQL fragment.
     */
    IFileElementType GQL_FILE = new IFileElementType("GQL_FILE", GqlLanguage.GQL);

    IElementType QUERY = new IElementType("QUERY", GqlLanguage.GQL);
    IElementType SELECT = new IElementType("SELECT", GqlLanguage.GQL);
    IElementType SELECT_FIELDS = new IElementType("SELECT_FIELDS", GqlLanguage.GQL);
    IElementType FROM = new IElementType("FROM", GqlLanguage.GQL);
    IElementType CLASS_NAME = new IElementType("CLASS_NAME", GqlLanguage.GQL);
    IElementType WHERE = new IElementType("WHERE", GqlLanguage.GQL);
    IElementType AND = new IElementType("AND", GqlLanguage.GQL);
    /**
     * Condition nodes. GqlAnd is the PSI of an AND of two conditions, GqlCompare of a filter
     * comparing a property with a value, and GqlAncestor of an ANCESTOR IS condition.
     */
    IElementType COMPARE = new IElementType("COMPARE", GqlLanguage.GQL);
    IElementType IN = new IElementType("IN", GqlLanguage.GQL);
    IElementType ANCESTOR = new IElementType("ANCESTOR", GqlLanguage.GQL);
    IElementType PROPERTY = new IElementType("PROPERTY", GqlLanguage.GQL);
    /**
     * EQ and NEQ are node types here, separate from the tokens of the same names.
     */
    IElementType EQ = new IElementType("EQ", GqlLanguage.GQL);
    IElementType NEQ = new IElementType("NEQ", GqlLanguage.GQL);
    IElementType INT_LITERAL = new IElementType("INT_LITERAL", GqlLanguage.GQL);
    IElementType FLOAT_LITERAL = new IElementType("FLOAT_LITERAL", GqlLanguage.GQL);
    IElementType STRING_LITERAL = new IElementType("STRING_LITERAL", GqlLanguage.GQL);
    IElementType BOOLEAN_LITERAL = new IElementType("BOOLEAN_LITERAL", GqlLanguage.GQL);
    IElementType NULL_LITERAL = new IElementType("NULL_LITERAL", GqlLanguage.GQL);
    IElementType OBJECT_LITERAL = new IElementType("OBJECT_LITERAL", GqlLanguage.GQL);
    IElementType OBJECT_LITERAL_TYPE = new IElementType("OBJECT_LITERAL_TYPE", GqlLanguage.GQL);
    /**
     * BINDING is a bound parameter such as :1 or :name, and GqlBinding.getParameterName gives its
     * parameter name.
     */
    IElementType BINDING = new IElementType("BINDING", GqlLanguage.GQL);
    IElementType PARAM_NAME = new IElementType("PARAM_NAME", GqlLanguage.GQL);
    IElementType ORDER = new IElementType("ORDER", GqlLanguage.GQL);
    IElementType ASC = new IElementType("ASC", GqlLanguage.GQL);
    IElementType DESC = new IElementType("DESC", GqlLanguage.GQL);
    IElementType LIMIT = new IElementType("LIMIT", GqlLanguage.GQL);
    IElementType OFFSET = new IElementType("OFFSET", GqlLanguage.GQL);
}
