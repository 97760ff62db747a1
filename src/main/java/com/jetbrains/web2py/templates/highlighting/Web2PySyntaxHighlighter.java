/*
 * Maps lexer tokens of web2py templates to colour keys and supplies the web2py lexer used for
 * highlighting. The token-to-key table is static and shared by all instances; the first
 * constructor call fills it once, and getTokenHighlights then reads it.
 */
package com.jetbrains.web2py.templates.highlighting;

import com.google.common.collect.Maps;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.editor.DefaultLanguageHighlighterColors;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.fileTypes.SyntaxHighlighterBase;
import com.intellij.psi.tree.IElementType;
import com.jetbrains.python.PyTokenTypes;
import com.jetbrains.python.PythonDialectsTokenSetProvider;
import com.jetbrains.python.highlighting.PyHighlighter;
import com.jetbrains.web2py.templates.lexer.Web2PyFlexLexer;
import com.jetbrains.web2py.templates.lexer.Web2PyTokenTypes;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class Web2PySyntaxHighlighter extends SyntaxHighlighterBase implements Web2PyTokenTypes{
    /**
     * Volatile so that a thread seeing true also sees the filled map; it is set only after the
     * last put.
     */
    private static volatile boolean initialized = false;

    /**
     * One key shared by all five web2py directive tokens, falling back to the platform's default
     * keyword colour.
     */
    public static final TextAttributesKey KEYWORD = TextAttributesKey.createTextAttributesKey("WEB2PY.EXTEND", DefaultLanguageHighlighterColors.KEYWORD);

    private static final Map<IElementType, TextAttributesKey> attributesMap = Maps.newHashMap();

    public Web2PySyntaxHighlighter() {
        // Double-checked locking: the unsynchronised test skips the lock once the map is filled,
        // and the second test stops a thread that waited on the lock from filling it again.
        if (!initialized) {
            synchronized (Web2PySyntaxHighlighter.class) {
                if (!initialized) {
                    fillMap(attributesMap, PythonDialectsTokenSetProvider.INSTANCE.getKeywordTokens(), PyHighlighter.PY_KEYWORD);
                    attributesMap.put(PyTokenTypes.SINGLE_QUOTED_STRING, PyHighlighter.PY_BYTE_STRING);
                    attributesMap.put(PyTokenTypes.END_OF_LINE_COMMENT, PyHighlighter.PY_LINE_COMMENT);

                    attributesMap.put(WEB2PY_EXTEND, KEYWORD);
                    attributesMap.put(WEB2PY_INCLUDE, KEYWORD);
                    attributesMap.put(WEB2PY_SUPER, KEYWORD);
                    attributesMap.put(WEB2PY_BLOCK, KEYWORD);
                    attributesMap.put(WEB2PY_END, KEYWORD);

                    initialized = true;
                }
            }
        }
    }

    @Override
    @NotNull
    public TextAttributesKey[] getTokenHighlights(IElementType tokenType) {
        // Tokens absent from the map get an empty array.
        return pack(attributesMap.get(tokenType));
    }

    @Override
    @NotNull
    public Lexer getHighlightingLexer() {
        return new Web2PyFlexLexer();
    }


}
