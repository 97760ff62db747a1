/*
 * One IElementType per GQL token kind, all tagged with the GQL language. GqlLexer implements this
 * interface to use the constants unqualified. It also builds its keyword table from the keyword
 * constants' names, so each keyword's name must be its upper-case spelling.
 */
package com.jetbrains.appengine.lang.gql.parsing;

import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;
import com.jetbrains.appengine.lang.gql.GqlLanguage;

/**
 * Tokens of GqlLexer. Keywords match in any case; KEY is no keyword, it is read as an ID.
 */
public interface GqlTokenTypes {
    /**
     * Each keyword's name doubles as its key in GqlLexer.KEYWORDS; the lexer upper-cases a word
     * and looks it up by that name.
     */
    IElementType SELECT = new IElementType("SELECT", GqlLanguage.GQL);
    IElementType FROM = new IElementType("FROM", GqlLanguage.GQL);
    IElementType WHERE = new IElementType("WHERE", GqlLanguage.GQL);
    IElementType AND = new IElementType("AND", GqlLanguage.GQL);
    IElementType ORDER = new IElementType("ORDER", GqlLanguage.GQL);
    IElementType BY = new IElementType("BY", GqlLanguage.GQL);
    IElementType ASC = new IElementType("ASC", GqlLanguage.GQL);
    IElementType DESC = new IElementType("DESC", GqlLanguage.GQL);
    IElementType LIMIT = new IElementType("LIMIT", GqlLanguage.GQL);
    IElementType OFFSET = new IElementType("OFFSET", GqlLanguage.GQL);
    IElementType IN = new IElementType("IN", GqlLanguage.GQL);
    IElementType ANCESTOR = new IElementType("ANCESTOR", GqlLanguage.GQL);
    IElementType IS = new IElementType("IS", GqlLanguage.GQL);
    IElementType TRUE = new IElementType("TRUE", GqlLanguage.GQL);
    IElementType FALSE = new IElementType("FALSE", GqlLanguage.GQL);
    IElementType NULL = new IElementType("NULL", GqlLanguage.GQL);

    /**
     * Operators and punctuation. The lexer forms LTE, GTE and NEQ only when "=" directly follows
     * "<", ">" or "!".
     */
    IElementType LT = new IElementType("<", GqlLanguage.GQL);
    IElementType GT = new IElementType(">", GqlLanguage.GQL);
    IElementType LTE = new IElementType("<=", GqlLanguage.GQL);
    IElementType GTE = new IElementType(">=", GqlLanguage.GQL);
    IElementType EQ = new IElementType("=", GqlLanguage.GQL);
    IElementType NEQ = new IElementType("!=", GqlLanguage.GQL);
    IElementType STAR = new IElementType("*", GqlLanguage.GQL);
    /**
     * COLON begins a bound parameter such as :1 or :name; the lexer emits it apart from the number
     * or ID that follows.
     */
    IElementType COLON = new IElementType(":", GqlLanguage.GQL);
    IElementType COMMA = new IElementType(",", GqlLanguage.GQL);
    IElementType LPAREN = new IElementType("(", GqlLanguage.GQL);
    IElementType RPAREN = new IElementType(")", GqlLanguage.GQL);

    IElementType ID = new IElementType("ID", GqlLanguage.GQL);
    /**
     * Literal tokens; a leading minus belongs to the number token itself.
     */
    IElementType INT_LITERAL = new IElementType("INT_LITERAL", GqlLanguage.GQL);
    IElementType FLOAT_LITERAL = new IElementType("FLOAT_LITERAL", GqlLanguage.GQL);
    IElementType STRING_LITERAL = new IElementType("STRING_LITERAL", GqlLanguage.GQL);
    /**
     * One token covers a whole run of whitespace characters.
     */
    IElementType WHITESPACE = new IElementType("WHITESPACE", GqlLanguage.GQL);
    /**
     * Reuses the platform's bad-character type rather than defining a GQL one.
     */
    IElementType BAD_CHARACTER = TokenType.BAD_CHARACTER;
}
