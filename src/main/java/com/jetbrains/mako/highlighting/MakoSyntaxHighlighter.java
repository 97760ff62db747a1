/*
 * Maps Mako and Python token types to color keys for the Mako lexer. A static map pairs Mako token
 * types with the keys declared here, and most of those keys fall back to default language or HTML
 * colors. The first instance built also adds the Python keyword tokens and single-quoted strings,
 * under a class-wide lock, so later lookups through getTokenHighlights see them.
 */
package com.jetbrains.mako.highlighting;

import com.google.common.collect.Maps;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.editor.DefaultLanguageHighlighterColors;
import com.intellij.openapi.editor.XmlHighlighterColors;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.fileTypes.SyntaxHighlighterBase;
import com.intellij.psi.tree.IElementType;
import com.jetbrains.mako.MakoTokenTypes;
import com.jetbrains.mako.lexer.MakoFlexLexer;
import com.jetbrains.python.PyTokenTypes;
import com.jetbrains.python.PythonDialectsTokenSetProvider;
import com.jetbrains.python.highlighting.PyHighlighter;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class MakoSyntaxHighlighter extends SyntaxHighlighterBase implements MakoTokenTypes {
  public static final TextAttributesKey LINE_COMMENT =
    TextAttributesKey.createTextAttributesKey("MAKO.LINE_COMMENT", DefaultLanguageHighlighterColors.LINE_COMMENT);
  public static final TextAttributesKey TAG_ID =
    TextAttributesKey.createTextAttributesKey("MAKO.TAG_ID", DefaultLanguageHighlighterColors.KEYWORD);
  public static final TextAttributesKey CONTROL_STRUCTURE_ID =
    TextAttributesKey.createTextAttributesKey("MAKO.CONTROL_STRUCTURE_ID", DefaultLanguageHighlighterColors.KEYWORD);
  public static final TextAttributesKey SUBSTITUTION =
    TextAttributesKey.createTextAttributesKey("MAKO.SUBSTITUTION", DefaultLanguageHighlighterColors.TEMPLATE_LANGUAGE_COLOR);
  public static final TextAttributesKey ATTRIBUTE_NAME =
    TextAttributesKey.createTextAttributesKey("MAKO.ATTRIBUTE_NAME", XmlHighlighterColors.HTML_ATTRIBUTE_NAME);
  public static final TextAttributesKey ATTRIBUTE_VALUE =
    TextAttributesKey.createTextAttributesKey("MAKO.ATTRIBUTE_VALUE", XmlHighlighterColors.HTML_ATTRIBUTE_VALUE);
  public static final TextAttributesKey TAG =
    TextAttributesKey.createTextAttributesKey("MAKO.TAG", DefaultLanguageHighlighterColors.MARKUP_TAG);

  /**
   * Shared by all instances and filled in two stages: the static block and the first constructor
   * run. getTokenHighlights reads it without locking.
   */
  private static final Map<IElementType, TextAttributesKey> tokenAttributes = Maps.newHashMap();

  static {
    tokenAttributes.put(COMMENT, LINE_COMMENT);
    tokenAttributes.put(MAKO_TAG_NAME, TAG_ID);
    tokenAttributes.put(CONTROL_STRUCTURE, CONTROL_STRUCTURE_ID);
    tokenAttributes.put(CONTROL_STRUCTURE_END, CONTROL_STRUCTURE_ID);
    tokenAttributes.put(ATTR_NAME, ATTRIBUTE_NAME);
    // The '=' after an attribute name takes the attribute-name color, not a color of its own.
    tokenAttributes.put(MAKO_EQ, ATTRIBUTE_NAME);
    tokenAttributes.put(ATTR_VALUE, ATTRIBUTE_VALUE);
    // Both delimiters and ATTR_ID take the value color, so a quoted value and its quotes look like
    // one unit.
    tokenAttributes.put(ATTR_END_DELIM, ATTRIBUTE_VALUE);
    tokenAttributes.put(ATTR_START_DELIM, ATTRIBUTE_VALUE);
    tokenAttributes.put(ATTR_ID, ATTRIBUTE_VALUE);
    tokenAttributes.put(MAKO_TAG_START, TAG);
    tokenAttributes.put(MAKO_MODULE_TAG_START, TAG);
    tokenAttributes.put(MAKO_TAG_END, TAG);
    tokenAttributes.put(MAKO_END_TAG_START, TAG);
    tokenAttributes.put(TAG_END, TAG);
    tokenAttributes.put(EMPTY_TAG_END, TAG);
  }

  @NotNull
  @Override
  public TextAttributesKey[] getTokenHighlights(IElementType tokenType) {
    // A token type that isn't in the map gives null here, which pack turns into an empty array, so
    // that token gets no Mako-specific color.
    return pack(tokenAttributes.get(tokenType));
  }

  @NotNull
  @Override
  public Lexer getHighlightingLexer() {
    // A new lexer is made on each call, so no lexer state is shared between callers.
    return new MakoFlexLexer();
  }

  /**
   * Marked volatile so that the unsynchronized first check reads the value that the locked block
   * last wrote.
   */
  private static volatile boolean initialized = false;
  /**
   * Double-checked locking: the outer test skips the lock once setup is done. The inner test stops
   * a second thread that was waiting on the lock from adding the entries again.
   */
  public MakoSyntaxHighlighter() {
    if (!initialized) {
      synchronized (MakoSyntaxHighlighter.class) {
        if (!initialized) {
          // Each keyword token from the Python dialects provider gets the Python keyword color.
          fillMap(tokenAttributes, PythonDialectsTokenSetProvider.INSTANCE.getKeywordTokens(), PyHighlighter.PY_KEYWORD);
          // Single-quoted strings take the Python byte-string color.
          tokenAttributes.put(PyTokenTypes.SINGLE_QUOTED_STRING, PyHighlighter.PY_BYTE_STRING);
          // Set only after both puts, so a thread that sees true skips a map that is already fully
          // filled.
          initialized = true;
        }
      }
    }
  }
}
