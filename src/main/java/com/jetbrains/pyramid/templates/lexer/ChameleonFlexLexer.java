package com.jetbrains.pyramid.templates.lexer;

import com.intellij.lexer.LexerBase;
import com.intellij.psi.tree.IElementType;
import com.jetbrains.python.PyTokenTypes;
import com.jetbrains.python.lexer.PythonLexer;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.LinkedList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Lexes Chameleon templates: markup is template text, except the tal, metal and i18n attributes
 * (prefix, name, "=", the quoted value as Python) and "${...}" substitutions ("${", the Python up
 * to the matching "}" with that brace).
 */
public class ChameleonFlexLexer extends LexerBase implements ChameleonTokenTypes {
  private static final Pattern ATTRIBUTE = Pattern.compile("(tal|metal|i18n):([\\w-]+)(\\s*)=(\\s*)([\"'])");
  private final PythonLexer python = new PythonLexer();
  /** Tokens found ahead, by type and end; a null type stands for Python up to that end. */
  private final Deque<IElementType> types = new LinkedList<IElementType>();
  private final Deque<Integer> ends = new ArrayDeque<Integer>();
  private boolean inPython;
  private CharSequence buffer;
  private int bufferEnd;
  private int tokenStart;
  private int tokenEnd;
  private IElementType tokenType;
  /** Where the last scan began; only a token starting there can be lexed again from its start. */
  private int scanStart;

  @Override
  public void start(@NotNull CharSequence buffer, int startOffset, int endOffset, int initialState) {
    this.buffer = buffer;
    bufferEnd = endOffset;
    tokenEnd = startOffset;
    types.clear();
    ends.clear();
    inPython = false;
    advance();
  }

  @Override
  public void advance() {
    tokenStart = tokenEnd;
    if (inPython) {
      tokenType = python.getTokenType();
      if (tokenType != null) {
        tokenEnd = python.getTokenEnd();
        python.advance();
        return;
      }
      inPython = false;
    }
    if (types.isEmpty() && tokenStart < bufferEnd) scan(tokenStart);
    if (types.isEmpty()) {
      tokenType = null;
      return;
    }
    tokenType = types.poll();
    tokenEnd = ends.poll();
    if (tokenType == null) {
      python.start(buffer, tokenStart, tokenEnd, 0);
      tokenEnd = tokenStart;
      inPython = true;
      advance();
    }
  }

  private void add(IElementType type, int end) {
    types.add(type);
    ends.add(end);
  }

  /** Finds the tokens of the construct at the offset, or the template text up to the next one. */
  private void scan(int p) {
    scanStart = p;
    int i = p;
    while (i < bufferEnd && !constructAt(i)) i++;
    if (i > p) {
      add(TEMPLATE_CHARACTERS, i);
    }
    else if (startsWith(p, "${")) {
      add(SUBSTITUTION_EXPR, p + 2);
      add(null, substitutionEnd(p + 2));
    }
    else {
      Matcher attribute = attributeAt(p);
      String prefix = attribute.group(1);
      add(prefix.equals("tal") ? TAL_STATEMENT : prefix.equals("metal") ? METAL_STATEMENT : I18N_STATEMENT, attribute.end(1) + 1);
      add(TAL_STATEMENT_NAME, attribute.end(2));
      if (attribute.end(3) > attribute.start(3)) add(PyTokenTypes.SPACE, attribute.end(3));
      add(EQ, attribute.end(3) + 1);
      if (attribute.end(4) > attribute.start(4)) add(PyTokenTypes.SPACE, attribute.end(4));
      add(ATTR_START_DELIM, attribute.end(5));
      int close = attribute.end(5);
      while (close < bufferEnd && buffer.charAt(close) != attribute.group(5).charAt(0)) close++;
      add(null, close);
      if (close < bufferEnd) add(ATTR_END_DELIM, close + 1);
    }
  }

  /** A substitution, or an attribute after whitespace. */
  private boolean constructAt(int offset) {
    return startsWith(offset, "${") || (offset == 0 || Character.isWhitespace(buffer.charAt(offset - 1))) && attributeAt(offset) != null;
  }

  private Matcher attributeAt(int offset) {
    Matcher matcher = ATTRIBUTE.matcher(buffer).region(offset, bufferEnd);
    return matcher.lookingAt() ? matcher : null;
  }

  /** After the "}" that closes the substitution, outside strings and nested braces; the end when there is none. */
  private int substitutionEnd(int from) {
    int depth = 0;
    for (int i = from; i < bufferEnd; i++) {
      char c = buffer.charAt(i);
      if (c == '\'' || c == '"') {
        int j = i + 1;
        while (j < bufferEnd && buffer.charAt(j) != c && buffer.charAt(j) != '\n') j += buffer.charAt(j) == '\\' ? 2 : 1;
        i = j;
      }
      else if (c == '{') {
        depth++;
      }
      else if (c == '}' && depth-- == 0) {
        return i + 1;
      }
    }
    return bufferEnd;
  }

  private boolean startsWith(int offset, String text) {
    return offset + text.length() <= bufferEnd && buffer.subSequence(offset, offset + text.length()).toString().equals(text);
  }

  @Override
  public int getState() {
    return inPython || tokenStart != scanStart ? 1 : 0;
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
