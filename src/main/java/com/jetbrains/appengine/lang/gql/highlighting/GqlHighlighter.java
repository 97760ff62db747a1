/*
 * Colors GQL tokens in the editor: the platform lexes the text with the lexer returned here, then
 * asks for the attribute keys of each token type. A static table filled once at class load
 * supplies those keys.
 */
package com.jetbrains.appengine.lang.gql.highlighting;

import com.intellij.lexer.Lexer;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.fileTypes.SyntaxHighlighterBase;
import com.intellij.psi.tree.IElementType;
import com.jetbrains.appengine.lang.gql.parsing.GqlTokenTypes;
import com.jetbrains.appengine.lang.gql.parsing.lexer.GqlLexer;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class GqlHighlighter extends SyntaxHighlighterBase {
    @NotNull
    public Lexer getHighlightingLexer() {
        return new GqlLexer();
    }

    @NotNull
    public TextAttributesKey[] getTokenHighlights(IElementType tokenType) {
        // Types not in the table, such as WHITESPACE, get null from the map, which pack turns into
        // an empty array.
        return pack(tokenAttributes.get(tokenType));
    }

    /**
     * Must stay above the static block: static initializers run in text order, so register would
     * otherwise find the map still null.
     */
    private static final Map<IElementType, TextAttributesKey> tokenAttributes = new HashMap<IElementType, TextAttributesKey>();

    static {
        // All keyword types share GQL_KEYWORD, so they take one color on the settings page.
        register(GqlTokenTypes.SELECT, GqlHighlighterColors.GQL_KEYWORD);
        register(GqlTokenTypes.FROM, GqlHighlighterColors.GQL_KEYWORD);
        register(GqlTokenTypes.WHERE, GqlHighlighterColors.GQL_KEYWORD);
        register(GqlTokenTypes.AND, GqlHighlighterColors.GQL_KEYWORD);
        register(GqlTokenTypes.ORDER, GqlHighlighterColors.GQL_KEYWORD);
        register(GqlTokenTypes.BY, GqlHighlighterColors.GQL_KEYWORD);
        register(GqlTokenTypes.ASC, GqlHighlighterColors.GQL_KEYWORD);
        register(GqlTokenTypes.DESC, GqlHighlighterColors.GQL_KEYWORD);
        register(GqlTokenTypes.LIMIT, GqlHighlighterColors.GQL_KEYWORD);
        register(GqlTokenTypes.OFFSET, GqlHighlighterColors.GQL_KEYWORD);
        register(GqlTokenTypes.NULL, GqlHighlighterColors.GQL_KEYWORD);
        register(GqlTokenTypes.TRUE, GqlHighlighterColors.GQL_KEYWORD);
        register(GqlTokenTypes.FALSE, GqlHighlighterColors.GQL_KEYWORD);
        register(GqlTokenTypes.IN, GqlHighlighterColors.GQL_KEYWORD);

        register(GqlTokenTypes.ANCESTOR, GqlHighlighterColors.GQL_KEYWORD);
        register(GqlTokenTypes.IS, GqlHighlighterColors.GQL_KEYWORD);

        // Literal and identifier keys match the String, Number and Identifier entries of the color
        // page.
        register(GqlTokenTypes.STRING_LITERAL, GqlHighlighterColors.GQL_STRING_LITERAL);
        register(GqlTokenTypes.INT_LITERAL, GqlHighlighterColors.GQL_INT_LITERAL);
        register(GqlTokenTypes.ID, GqlHighlighterColors.GQL_ID);
    }

    /**
     * Registering the same type again replaces the earlier key.
     */
    private static void register(IElementType tokenType, TextAttributesKey attrs) {
        tokenAttributes.put(tokenType, attrs);
    }
}
