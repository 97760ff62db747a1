// Stand-in for the host's class: colours Python keywords (the registered dialects' included), strings, numbers and comments.
package com.jetbrains.python.highlighting;

import com.intellij.lexer.Lexer;
import com.intellij.openapi.editor.DefaultLanguageHighlighterColors;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.fileTypes.SyntaxHighlighterBase;
import com.intellij.psi.tree.IElementType;
import com.jetbrains.python.PyTokenTypes;
import com.jetbrains.python.PythonDialectsTokenSetProvider;
import com.jetbrains.python.lexer.PythonHighlightingLexer;
import com.jetbrains.python.psi.LanguageLevel;

import org.jetbrains.annotations.NotNull;

public class PyHighlighter extends SyntaxHighlighterBase {
  public static final TextAttributesKey PY_KEYWORD = TextAttributesKey.createTextAttributesKey("PY.KEYWORD", DefaultLanguageHighlighterColors.KEYWORD);
  public static final TextAttributesKey PY_STRING = TextAttributesKey.createTextAttributesKey("PY.STRING", DefaultLanguageHighlighterColors.STRING);
  public static final TextAttributesKey PY_BYTE_STRING = TextAttributesKey.createTextAttributesKey("PY.BYTE_STRING", DefaultLanguageHighlighterColors.STRING);
  public static final TextAttributesKey PY_NUMBER = TextAttributesKey.createTextAttributesKey("PY.NUMBER", DefaultLanguageHighlighterColors.NUMBER);
  /**
   * No fallback key is given here, unlike the host's key, which falls back to the scheme's line
   * comment colour.
   */
  public static final TextAttributesKey PY_LINE_COMMENT = TextAttributesKey.createTextAttributesKey("PY.LINE_COMMENT");
  public static final TextAttributesKey PY_BUILTIN_NAME = TextAttributesKey.createTextAttributesKey("PY.BUILTIN_NAME");

  private final LanguageLevel myLanguageLevel;

  public PyHighlighter(@NotNull LanguageLevel languageLevel) {
    myLanguageLevel = languageLevel;
  }

  protected PythonHighlightingLexer createHighlightingLexer(LanguageLevel languageLevel) {
    return new PythonHighlightingLexer(languageLevel);
  }

  @Override
  @NotNull
  public Lexer getHighlightingLexer() {
    return createHighlightingLexer(myLanguageLevel);
  }

  @Override
  @NotNull
  public TextAttributesKey[] getTokenHighlights(IElementType tokenType) {
    // Only keywords, strings, numbers and line comments get a key in this stub; the host also
    // colours operators, brackets, punctuation and other tokens.
    if (PythonDialectsTokenSetProvider.INSTANCE.getKeywordTokens().contains(tokenType)) return pack(PY_KEYWORD);
    if (PyTokenTypes.STRING_NODES.contains(tokenType)) return pack(PY_STRING);
    if (PyTokenTypes.NUMERIC_LITERALS.contains(tokenType)) return pack(PY_NUMBER);
    return pack(tokenType == PyTokenTypes.END_OF_LINE_COMMENT ? PY_LINE_COMMENT : null);
  }
}
