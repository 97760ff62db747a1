package com.jetbrains.web2py.templates.lexer;

import com.intellij.lexer.LexerBase;
import com.intellij.psi.tree.IElementType;
import com.jetbrains.python.PyTokenTypes;
import com.jetbrains.python.lexer.PythonLexer;

import org.jetbrains.annotations.NotNull;

/**
 * Lexes web2py templates: template text up to "{{", then the tag's code with the Python lexer up to
 * "}}" (outside Python strings). A directive word that opens the code is the directive's token.
 */
public class Web2PyFlexLexer extends LexerBase implements Web2PyTokenTypes {
  private final PythonLexer myPython = new PythonLexer();
  private CharSequence myBuffer;
  private int myBufferEnd;
  private int myTokenStart;
  private int myTokenEnd;
  private IElementType myTokenType;
  /** Where the current tag's "}}" (or the end) is; -1 outside tags. */
  private int myCodeEnd = -1;
  private boolean myAtCodeStart;

  @Override
  public void start(@NotNull CharSequence buffer, int startOffset, int endOffset, int initialState) {
    myBuffer = buffer;
    myBufferEnd = endOffset;
    myTokenEnd = startOffset;
    myCodeEnd = -1;
    advance();
  }

  @Override
  public void advance() {
    myTokenStart = myTokenEnd;
    if (myCodeEnd >= 0) {
      IElementType type = myPython.getTokenType();
      if (type != null) {
        myTokenEnd = myPython.getTokenEnd();
        myTokenType = myAtCodeStart && type == PyTokenTypes.IDENTIFIER ? directive(type) : type;
        if (!PyTokenTypes.WHITESPACE_OR_LINEBREAK.contains(type)) myAtCodeStart = false;
        myPython.advance();
        return;
      }
      int codeEnd = myCodeEnd;
      myCodeEnd = -1;
      if (codeEnd < myBufferEnd) {
        myTokenEnd = codeEnd + 2;
        myTokenType = WEB2PY_TAG_END;
        return;
      }
    }
    if (myTokenStart >= myBufferEnd) {
      myTokenType = null;
      return;
    }
    if (startsWith(myTokenStart, "{{")) {
      myTokenEnd = myTokenStart + 2;
      myTokenType = WEB2PY_TAG_START;
      myCodeEnd = codeEnd(myTokenEnd);
      myAtCodeStart = true;
      myPython.start(myBuffer, myTokenEnd, myCodeEnd, 0);
      return;
    }
    int next = myTokenStart + 1;
    while (next < myBufferEnd && !startsWith(next, "{{")) next++;
    myTokenEnd = next;
    myTokenType = TEMPLATE_CHARACTERS;
  }

  private IElementType directive(IElementType identifier) {
    switch (myBuffer.subSequence(myTokenStart, myTokenEnd).toString()) {
      case "extend": return WEB2PY_EXTEND;
      case "include": return WEB2PY_INCLUDE;
      case "block": return WEB2PY_BLOCK;
      case "super": return WEB2PY_SUPER;
      case "end": return WEB2PY_END;
      default: return identifier;
    }
  }

  private boolean startsWith(int offset, String text) {
    return offset + text.length() <= myBufferEnd && myBuffer.subSequence(offset, offset + text.length()).toString().equals(text);
  }

  /** Where "}}" starts outside Python strings; the end when there is none. */
  private int codeEnd(int from) {
    for (int i = from; i < myBufferEnd; i++) {
      char c = myBuffer.charAt(i);
      if (c == '\'' || c == '"') {
        int j = i + 1;
        while (j < myBufferEnd && myBuffer.charAt(j) != c && myBuffer.charAt(j) != '\n') j += myBuffer.charAt(j) == '\\' ? 2 : 1;
        i = j;
      }
      else if (startsWith(i, "}}")) {
        return i;
      }
    }
    return myBufferEnd;
  }

  @Override
  public int getState() {
    return 0;
  }

  @Override
  public IElementType getTokenType() {
    return myTokenType;
  }

  @Override
  public int getTokenStart() {
    return myTokenStart;
  }

  @Override
  public int getTokenEnd() {
    return myTokenEnd;
  }

  @NotNull
  @Override
  public CharSequence getBufferSequence() {
    return myBuffer;
  }

  @Override
  public int getBufferEnd() {
    return myBufferEnd;
  }
}
