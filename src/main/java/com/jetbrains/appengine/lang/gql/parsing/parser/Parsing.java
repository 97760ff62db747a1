package com.jetbrains.appengine.lang.gql.parsing.parser;

import com.intellij.lang.PsiBuilder;
import com.intellij.psi.tree.IElementType;

/**
 * Builder helpers shared by the GQL parsing rules.
 */
public class Parsing {
    private final PsiBuilder builder;

    public Parsing(PsiBuilder builder) {
        this.builder = builder;
    }

    protected PsiBuilder.Marker mark() {
        return builder.mark();
    }

    protected void advance() {
        builder.advanceLexer();
    }

    protected boolean eof() {
        return builder.eof();
    }

    protected String getTokenText() {
        return builder.getTokenText();
    }

    protected boolean hasTokenType(IElementType... types) {
        IElementType current = builder.getTokenType();
        for (IElementType type : types) {
            if (current == type) return true;
        }
        return false;
    }

    /**
     * Reports at the current token and consumes nothing.
     */
    protected void error(String message) {
        builder.error(message);
    }

    /**
     * Consumes exactly one token inside an error element.
     */
    protected void errorToken(String message) {
        PsiBuilder.Marker marker = mark();
        advance();
        marker.error(message);
    }

    /**
     * Wraps the current token in a node of the given type.
     */
    protected void createTokenElement(IElementType type) {
        PsiBuilder.Marker marker = mark();
        advance();
        marker.done(type);
    }
}
