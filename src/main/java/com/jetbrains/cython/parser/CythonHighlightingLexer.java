/*
 * Wraps the Python highlighting lexer so each token it reports is passed through
 * CythonTokenTypes.retype with its own text, giving Cython reserved words and '?' their Cython
 * types.
 */
package com.jetbrains.cython.parser;

import com.intellij.psi.tree.IElementType;
import com.jetbrains.python.lexer.PythonHighlightingLexer;
import com.jetbrains.python.psi.LanguageLevel;

/**
 * The Python highlighting tokens, Cython's reserved words and '?' retyped.
 */
public class CythonHighlightingLexer extends PythonHighlightingLexer {
  public CythonHighlightingLexer(LanguageLevel languageLevel) {
    super(languageLevel);
  }

  @Override
  public IElementType getTokenType() {
    final IElementType type = super.getTokenType();
    // The text is cut from the buffer by the current token's bounds; a null type, which the lexer
    // gives at end of input, is returned unchanged.
    return type == null ? null : CythonTokenTypes.retype(type, getBufferSequence().subSequence(getTokenStart(), getTokenEnd()));
  }
}
