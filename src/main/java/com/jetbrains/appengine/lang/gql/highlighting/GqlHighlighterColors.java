/*
 * Text attribute keys for GQL keywords, identifiers, string literals and integer literals, each
 * falling back to the editor's default colour for that kind of token.
 */
package com.jetbrains.appengine.lang.gql.highlighting;

import com.intellij.openapi.editor.DefaultLanguageHighlighterColors;
import com.intellij.openapi.editor.colors.TextAttributesKey;

public class GqlHighlighterColors {
    /**
     * The external names such as "GQL.KEYWORD" identify these keys in colour schemes, so renaming
     * one drops colours users saved for it.
     */
    public static final TextAttributesKey GQL_KEYWORD =
            TextAttributesKey.createTextAttributesKey("GQL.KEYWORD", DefaultLanguageHighlighterColors.KEYWORD);
    public static final TextAttributesKey GQL_ID =
            TextAttributesKey.createTextAttributesKey("GQL.ID", DefaultLanguageHighlighterColors.IDENTIFIER);
    public static final TextAttributesKey GQL_STRING_LITERAL =
            TextAttributesKey.createTextAttributesKey("GQL.STRING_LITERAL", DefaultLanguageHighlighterColors.STRING);
    public static final TextAttributesKey GQL_INT_LITERAL =
            TextAttributesKey.createTextAttributesKey("GQL.INT_LITERAL", DefaultLanguageHighlighterColors.NUMBER);

    private GqlHighlighterColors() {
    }
}
