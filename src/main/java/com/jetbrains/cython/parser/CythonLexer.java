package com.jetbrains.cython.parser;

import com.intellij.psi.tree.IElementType;
import com.jetbrains.python.lexer.PythonIndentingLexer;

/**
 * The Python tokens with indentation, Cython's reserved words and '?' retyped.
 */
public class CythonLexer extends PythonIndentingLexer {
  @Override
  public IElementType getTokenType() {
    final IElementType type = super.getTokenType();
    return type == null ? null : CythonTokenTypes.retype(type, getBufferSequence().subSequence(getTokenStart(), getTokenEnd()));
  }
}
