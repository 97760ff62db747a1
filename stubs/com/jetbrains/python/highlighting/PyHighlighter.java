// Stand-in for the host's class: the Python colour keys.
package com.jetbrains.python.highlighting;

import com.intellij.openapi.editor.DefaultLanguageHighlighterColors;
import com.intellij.openapi.editor.colors.TextAttributesKey;

public class PyHighlighter {
  public static final TextAttributesKey PY_KEYWORD = TextAttributesKey.createTextAttributesKey("PY.KEYWORD", DefaultLanguageHighlighterColors.KEYWORD);
  public static final TextAttributesKey PY_BYTE_STRING = TextAttributesKey.createTextAttributesKey("PY.STRING", DefaultLanguageHighlighterColors.STRING);
  public static final TextAttributesKey PY_NUMBER = TextAttributesKey.createTextAttributesKey("PY.NUMBER", DefaultLanguageHighlighterColors.NUMBER);
  public static final TextAttributesKey PY_LINE_COMMENT = TextAttributesKey.createTextAttributesKey("PY.LINE_COMMENT", DefaultLanguageHighlighterColors.LINE_COMMENT);
}
