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
  private final PythonLexer myPython = new PythonLexer();
  /** Tokens found ahead, by type and end; a null type stands for Python up to that end. */
  private final Deque<IElementType> myTypes = new LinkedList<IElementType>();
  private final Deque<Integer> myEnds = new ArrayDeque<Integer>();
  private boolean myInPython;
  private CharSequence myBuffer;
  private int myBufferEnd;
  private int myTokenStart;
  private int myTokenEnd;
  private IElementType myTokenType;

  @Override
  public void start(@NotNull CharSequence buffer, int startOffset, int endOffset, int initialState) {
    myBuffer = buffer;
    myBufferEnd = endOffset;
    myTokenEnd = startOffset;
    myTypes.clear();
    myEnds.clear();
    myInPython = false;
    advance();
  }

  @Override
  public void advance() {
    myTokenStart = myTokenEnd;
    if (myInPython) {
      myTokenType = myPython.getTokenType();
      if (myTokenType != null) {
        myTokenEnd = myPython.getTokenEnd();
        myPython.advance();
        return;
      }
      myInPython = false;
    }
    if (myTypes.isEmpty() && myTokenStart < myBufferEnd) scan(myTokenStart);
    if (myTypes.isEmpty()) {
      myTokenType = null;
      return;
    }
    myTokenType = myTypes.poll();
    myTokenEnd = myEnds.poll();
    if (myTokenType == null) {
      myPython.start(myBuffer, myTokenStart, myTokenEnd, 0);
      myTokenEnd = myTokenStart;
      myInPython = true;
      advance();
    }
  }

  private void add(IElementType type, int end) {
    myTypes.add(type);
    myEnds.add(end);
  }

  /** Finds the tokens of the construct at the offset, or the template text up to the next one. */
  private void scan(int p) {
    int i = p;
    while (i < myBufferEnd && !constructAt(i)) i++;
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
      while (close < myBufferEnd && myBuffer.charAt(close) != attribute.group(5).charAt(0)) close++;
      add(null, close);
      if (close < myBufferEnd) add(ATTR_END_DELIM, close + 1);
    }
  }

  /** A substitution, or an attribute after whitespace. */
  private boolean constructAt(int offset) {
    return startsWith(offset, "${") || (offset == 0 || Character.isWhitespace(myBuffer.charAt(offset - 1))) && attributeAt(offset) != null;
  }

  private Matcher attributeAt(int offset) {
    Matcher matcher = ATTRIBUTE.matcher(myBuffer).region(offset, myBufferEnd);
    return matcher.lookingAt() ? matcher : null;
  }

  /** After the "}" that closes the substitution, outside strings and nested braces; the end when there is none. */
  private int substitutionEnd(int from) {
    int depth = 0;
    for (int i = from; i < myBufferEnd; i++) {
      char c = myBuffer.charAt(i);
      if (c == '\'' || c == '"') {
        int j = i + 1;
        while (j < myBufferEnd && myBuffer.charAt(j) != c && myBuffer.charAt(j) != '\n') j += myBuffer.charAt(j) == '\\' ? 2 : 1;
        i = j;
      }
      else if (c == '{') {
        depth++;
      }
      else if (c == '}' && depth-- == 0) {
        return i + 1;
      }
    }
    return myBufferEnd;
  }

  private boolean startsWith(int offset, String text) {
    return offset + text.length() <= myBufferEnd && myBuffer.subSequence(offset, offset + text.length()).toString().equals(text);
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
