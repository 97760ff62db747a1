/*
 * Splits a template into text runs, "{{" and "}}" tokens, and the Python tokens of each tag's
 * code, which an embedded PythonLexer produces. codeEnd holds the mode. When it is -1, text is
 * scanned up to the next "{{". Otherwise the Python lexer's tokens are passed through until it
 * runs out, and then the "}}" follows.
 */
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
  private final PythonLexer python = new PythonLexer();
  private CharSequence buffer;
  private int bufferEnd;
  private int tokenStart;
  private int tokenEnd;
  private IElementType tokenType;
  /** Where the current tag's "}}" (or the end) is; -1 outside tags. */
  private int codeEnd = -1;
  private boolean atCodeStart;

  @Override
  public void start(@NotNull CharSequence buffer, int startOffset, int endOffset, int initialState) {
    this.buffer = buffer;
    bufferEnd = endOffset;
    tokenEnd = startOffset;
    codeEnd = -1;
    // Computes the first token at once, so getTokenType is valid right after start. initialState
    // is ignored, and lexing always begins outside a tag.
    advance();
  }

  @Override
  public void advance() {
    tokenStart = tokenEnd;
    if (codeEnd >= 0) {
      IElementType type = python.getTokenType();
      if (type != null) {
        tokenEnd = python.getTokenEnd();
        // Only an identifier before any other non-whitespace token is checked. In "{{ include
        // 'x'}}" the space keeps atCodeStart, so include becomes WEB2PY_INCLUDE, while in "{{x =
        // include}}" it stays an identifier.
        tokenType = atCodeStart && type == PyTokenTypes.IDENTIFIER ? directive(type) : type;
        if (!PyTokenTypes.WHITESPACE_OR_LINEBREAK.contains(type)) atCodeStart = false;
        python.advance();
        return;
      }
      int codeEnd = this.codeEnd;
      this.codeEnd = -1;
      // The Python tokens are used up. If a "}}" was found, it becomes the two-character tag end.
      // An unclosed tag has codeEnd equal to bufferEnd, so it falls through to the end of input.
      if (codeEnd < bufferEnd) {
        tokenEnd = codeEnd + 2;
        tokenType = WEB2PY_TAG_END;
        return;
      }
    }
    if (tokenStart >= bufferEnd) {
      tokenType = null;
      return;
    }
    if (startsWith(tokenStart, "{{")) {
      tokenEnd = tokenStart + 2;
      tokenType = WEB2PY_TAG_START;
      codeEnd = codeEnd(tokenEnd);
      atCodeStart = true;
      // The Python lexer sees only the code between the delimiters. For "{{=x}}" at offset 0,
      // codeEnd is 4, so it lexes offsets 2 to 4.
      python.start(buffer, tokenEnd, codeEnd, 0);
      return;
    }
    // A text run lasts until the next "{{" or the buffer end. For "ab{{", it is offsets 0 to 2.
    int next = tokenStart + 1;
    while (next < bufferEnd && !startsWith(next, "{{")) next++;
    tokenEnd = next;
    tokenType = TEMPLATE_CHARACTERS;
  }

  private IElementType directive(IElementType identifier) {
    // The identifier's whole text is compared, so words such as "ended" or "blocks" stay
    // identifiers.
    switch (buffer.subSequence(tokenStart, tokenEnd).toString()) {
      case "extend": return WEB2PY_EXTEND;
      case "include": return WEB2PY_INCLUDE;
      case "block": return WEB2PY_BLOCK;
      case "super": return WEB2PY_SUPER;
      case "end": return WEB2PY_END;
      default: return identifier;
    }
  }

  private boolean startsWith(int offset, String text) {
    return offset + text.length() <= bufferEnd && buffer.subSequence(offset, offset + text.length()).toString().equals(text);
  }

  /** Where "}}" starts outside Python strings; the end when there is none. */
  private int codeEnd(int from) {
    for (int i = from; i < bufferEnd; i++) {
      char c = buffer.charAt(i);
      if (c == '\'' || c == '"') {
        int j = i + 1;
        while (j < bufferEnd && buffer.charAt(j) != c && buffer.charAt(j) != '\n') j += buffer.charAt(j) == '\\' ? 2 : 1;
        i = j;
      }
      else if (startsWith(i, "}}")) {
        return i;
      }
    }
    return bufferEnd;
  }

  @Override
  public int getState() {
    // && binds first. The "}}" needs its own test because codeEnd is already back at -1 when it
    // becomes current. "{{" and text give 0.
    return codeEnd >= 0 && tokenType != WEB2PY_TAG_START || tokenType == WEB2PY_TAG_END ? 1 : 0;
  }

  @Override
  public IElementType getTokenType() {
    return tokenType;
  }

  @Override
  public int getTokenStart() {
    return tokenStart;
  }

  @Override
  public int getTokenEnd() {
    return tokenEnd;
  }

  @NotNull
  @Override
  public CharSequence getBufferSequence() {
    return buffer;
  }

  @Override
  public int getBufferEnd() {
    return bufferEnd;
  }
}
