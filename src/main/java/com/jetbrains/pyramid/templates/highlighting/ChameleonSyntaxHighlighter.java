/*
 * Colours Chameleon template tokens: the constructor fills a per-instance map from token types to
 * text attribute keys, getTokenHighlights looks each token up, and getHighlightingLexer returns a
 * fresh ChameleonFlexLexer that produces those tokens. Statement tokens reuse XML colours, while
 * Python literals and keywords reuse Python colours.
 */
package com.jetbrains.pyramid.templates.highlighting;

import com.intellij.lexer.Lexer;
import com.intellij.openapi.editor.XmlHighlighterColors;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.fileTypes.SyntaxHighlighterBase;
import com.intellij.psi.tree.IElementType;
import com.jetbrains.pyramid.templates.lexer.ChameleonFlexLexer;
import com.jetbrains.pyramid.templates.lexer.ChameleonTokenTypes;
import com.jetbrains.python.PyTokenTypes;
import com.jetbrains.python.PythonDialectsTokenSetProvider;
import com.jetbrains.python.highlighting.PyHighlighter;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Implementing ChameleonTokenTypes lets the constructor use its token constants without qualifying
 * them.
 */
public class ChameleonSyntaxHighlighter extends SyntaxHighlighterBase implements ChameleonTokenTypes {
  private Map<IElementType, TextAttributesKey> attributesMap = new HashMap<IElementType, TextAttributesKey>();

  public ChameleonSyntaxHighlighter() {
    attributesMap.put(TAL_STATEMENT, XmlHighlighterColors.XML_TAG);
    attributesMap.put(METAL_STATEMENT, XmlHighlighterColors.XML_TAG);
    attributesMap.put(I18N_STATEMENT, XmlHighlighterColors.XML_TAG);
    attributesMap.put(TAL_STATEMENT_NAME, XmlHighlighterColors.XML_TAG);
    attributesMap.put(EQ, XmlHighlighterColors.XML_TAG);
    // Single-quoted strings take the Python byte-string colour.
    attributesMap.put(PyTokenTypes.SINGLE_QUOTED_STRING, PyHighlighter.PY_BYTE_STRING);
    attributesMap.put(PyTokenTypes.INTEGER_LITERAL, PyHighlighter.PY_NUMBER);
    attributesMap.put(PyTokenTypes.FLOAT_LITERAL, PyHighlighter.PY_NUMBER);
    attributesMap.put(PyTokenTypes.IMAGINARY_LITERAL, PyHighlighter.PY_NUMBER);

    attributesMap.put(ATTR_END_DELIM, XmlHighlighterColors.XML_ATTRIBUTE_VALUE);
    attributesMap.put(ATTR_START_DELIM, XmlHighlighterColors.XML_ATTRIBUTE_VALUE);

    // Runs last, so any keyword token that was also mapped above ends up with the keyword colour.
    fillMap(attributesMap, PythonDialectsTokenSetProvider.INSTANCE.getKeywordTokens(), PyHighlighter.PY_KEYWORD);
  }

  @NotNull
  @Override
  public TextAttributesKey[] getTokenHighlights(IElementType tokenType) {
    // A token missing from the map yields a null key, which pack turns into an empty array, so
    // that token stays uncoloured.
    return pack(attributesMap.get(tokenType));
  }

  @NotNull
  @Override
  public Lexer getHighlightingLexer() {
    return new ChameleonFlexLexer();
  }
}
