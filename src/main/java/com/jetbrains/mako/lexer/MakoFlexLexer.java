/*
 * Wraps the generated flex lexer so that runs of adjacent tokens of the types in TOKENS_TO_MERGE
 * come out as one token. It then gives a few Python keyword token types to tokens whose whole text
 * is exactly one of those words.
 */
package com.jetbrains.mako.lexer;

import com.intellij.lexer.FlexAdapter;
import com.intellij.lexer.MergingLexerAdapter;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.jetbrains.mako.MakoTokenTypes;
import com.jetbrains.python.PyTokenTypes;

import java.io.Reader;

public class MakoFlexLexer extends MergingLexerAdapter {
  /**
   * Adjacent tokens of the same type in this set are joined into one. So a token's full text, for
   * example "with", is known before getTokenType compares it.
   */
  public static final TokenSet TOKENS_TO_MERGE = TokenSet.create(
    MakoTokenTypes.ERROR,
    MakoTokenTypes.TEMPLATE_CHARACTERS,
    MakoTokenTypes.PYTHON_CODE,
    MakoTokenTypes.ATTR_VALUE,
    MakoTokenTypes.COMMENT,
    MakoTokenTypes.CONTROL_STRUCTURE
  );

  public MakoFlexLexer() {
    // The null reader only satisfies the constructor; FlexAdapter passes each buffer to the lexer
    // on start.
    super(new FlexAdapter(new _MakoFlexLexer((Reader) null)), TOKENS_TO_MERGE) ;
  }

  @Override
  public IElementType getTokenType() {
    final IElementType type = super.getTokenType();
    final String text = getTokenText();

    // Remaps by exact whole-token text, except for template text, attribute values and comments.
    if (type == MakoTokenTypes.TEMPLATE_CHARACTERS || type == MakoTokenTypes.ATTR_VALUE || type == MakoTokenTypes.COMMENT) {
      return type;
    }
    // A merged PYTHON_CODE token with text "with" becomes WITH_KEYWORD, while "without" fails the
    // equals check and keeps its type.
    if (text.equals("with")) {
      return PyTokenTypes.WITH_KEYWORD;
    }
    if (text.equals("as")) {
      return PyTokenTypes.AS_KEYWORD;
    }
    if (text.equals("print")) {
      return PyTokenTypes.PRINT_KEYWORD;
    }
    if (text.equals("exec")) {
      return PyTokenTypes.EXEC_KEYWORD;
    }
    
    return super.getTokenType();
  }
}
