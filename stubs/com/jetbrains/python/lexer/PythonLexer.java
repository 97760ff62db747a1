// Stand-in for the host's class: the plain Python tokeniser (no indentation tokens); '...' and ':=' are tokens from Python 3 on.
package com.jetbrains.python.lexer;

import com.intellij.lexer.LexerBase;
import com.intellij.psi.tree.IElementType;
import com.jetbrains.python.PyTokenTypes;
import com.jetbrains.python.psi.LanguageLevel;

import org.jetbrains.annotations.NotNull;

public class PythonLexer extends LexerBase {
  private static final String[] OPERATORS = {
    "...", "**=", "//=", ">>=", "<<=", "**", "//", "<<", ">>", "<=", ">=", "==", "!=", "<>", "->", ":=", "+=", "-=", "*=", "/=", "%=", "&=",
    "|=", "^=", "@=", "+", "-", "*", "/", "%", "&", "|", "^", "~", "<", ">", "(", ")", "[", "]", "{", "}", "@", ",", ":", ".",
    "`", "=", ";"};
  private static final IElementType[] OPERATOR_TYPES = {
    PyTokenTypes.ELLIPSIS, PyTokenTypes.EXPEQ, PyTokenTypes.FLOORDIVEQ, PyTokenTypes.GTGTEQ, PyTokenTypes.LTLTEQ, PyTokenTypes.EXP, PyTokenTypes.FLOORDIV,
    PyTokenTypes.LTLT, PyTokenTypes.GTGT, PyTokenTypes.LE, PyTokenTypes.GE, PyTokenTypes.EQEQ, PyTokenTypes.NE, PyTokenTypes.NE_OLD,
    PyTokenTypes.RARROW, PyTokenTypes.COLONEQ, PyTokenTypes.PLUSEQ, PyTokenTypes.MINUSEQ, PyTokenTypes.MULTEQ, PyTokenTypes.DIVEQ, PyTokenTypes.PERCEQ,
    PyTokenTypes.ANDEQ, PyTokenTypes.OREQ, PyTokenTypes.XOREQ, PyTokenTypes.ATEQ, PyTokenTypes.PLUS, PyTokenTypes.MINUS,
    PyTokenTypes.MULT, PyTokenTypes.DIV, PyTokenTypes.PERC, PyTokenTypes.AND, PyTokenTypes.OR, PyTokenTypes.XOR, PyTokenTypes.TILDE,
    PyTokenTypes.LT, PyTokenTypes.GT, PyTokenTypes.LPAR, PyTokenTypes.RPAR, PyTokenTypes.LBRACKET, PyTokenTypes.RBRACKET,
    PyTokenTypes.LBRACE, PyTokenTypes.RBRACE, PyTokenTypes.AT, PyTokenTypes.COMMA, PyTokenTypes.COLON, PyTokenTypes.DOT,
    PyTokenTypes.TICK, PyTokenTypes.EQ, PyTokenTypes.SEMICOLON};

  private final LanguageLevel myLanguageLevel;
  private CharSequence myBuffer;
  private int myBufferEnd;
  private int myTokenStart;
  private int myTokenEnd;
  private IElementType myTokenType;

  public PythonLexer() {
    this(LanguageLevel.getDefault());
  }

  public PythonLexer(@NotNull LanguageLevel languageLevel) {
    myLanguageLevel = languageLevel;
  }

  @Override
  public void start(@NotNull CharSequence buffer, int startOffset, int endOffset, int initialState) {
    myBuffer = buffer;
    myBufferEnd = endOffset;
    myTokenEnd = startOffset;
    advance();
  }

  @Override
  public int getState() {
    // getState always gives 0 and start ignores initialState, so a restart in the middle of a
    // buffer lexes from the plain state; the host's lexer is a JFlex adapter that resumes from the
    // given state and reports its own.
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

  @Override
  @NotNull
  public CharSequence getBufferSequence() {
    return myBuffer;
  }

  @Override
  public int getBufferEnd() {
    return myBufferEnd;
  }

  @Override
  public void advance() {
    myTokenStart = myTokenEnd;
    if (myTokenStart >= myBufferEnd) {
      myTokenType = null;
      return;
    }
    myTokenType = lex(myTokenStart);
  }

  private char at(int offset) {
    return offset < myBufferEnd ? myBuffer.charAt(offset) : '\0';
  }

  /** Reads one token at the offset: sets its end and returns its type. */
  private IElementType lex(int i) {
    char c = at(i);
    if (c == ' ' || c == '\t' || c == '\f') {
      int end = i;
      while (at(end) == c) end++;
      myTokenEnd = end;
      return c == ' ' ? PyTokenTypes.SPACE : c == '\t' ? PyTokenTypes.TAB : PyTokenTypes.FORMFEED;
    }
    if (c == '\r' || c == '\n') {
      myTokenEnd = c == '\r' && at(i + 1) == '\n' ? i + 2 : i + 1;
      return PyTokenTypes.LINE_BREAK;
    }
    if (c == '\\' && (at(i + 1) == '\n' || at(i + 1) == '\r')) {
      myTokenEnd = at(i + 1) == '\r' && at(i + 2) == '\n' ? i + 3 : i + 2;
      return PyTokenTypes.LINE_BREAK;
    }
    if (c == '#') {
      int end = i;
      while (end < myBufferEnd && at(end) != '\n' && at(end) != '\r') end++;
      myTokenEnd = end;
      return PyTokenTypes.END_OF_LINE_COMMENT;
    }
    if (Character.isDigit(c) || c == '.' && Character.isDigit(at(i + 1))) return lexNumber(i);
    if (Character.isLetter(c) || c == '_') {
      int end = i;
      while (Character.isLetterOrDigit(at(end)) || at(end) == '_') end++;
      int prefix = end - i;
      if (prefix <= 2 && (at(end) == '\'' || at(end) == '"') && "uUbBrRfF".indexOf(c) >= 0 && (prefix == 1 || "uUbBrRfF".indexOf(at(i + 1)) >= 0)) {
        return lexString(i, end, Character.toLowerCase(c) == 'u' || Character.toLowerCase(at(i + 1)) == 'u');
      }
      myTokenEnd = end;
      String text = myBuffer.subSequence(i, end).toString();
      IElementType keyword = PyTokenTypes.KEYWORD_BY_TEXT.get(text);
      if (keyword == null || myLanguageLevel.isPy3K() && (text.equals("print") || text.equals("exec"))
          || !myLanguageLevel.isPy3K() && (text.equals("async") || text.equals("await"))) {
        return PyTokenTypes.IDENTIFIER;
      }
      return keyword;
    }
    if (c == '\'' || c == '"') return lexString(i, i, false);
    for (int k = 0; k < OPERATORS.length; k++) {
      String operator = OPERATORS[k];
      if (!myLanguageLevel.isPy3K() && (OPERATOR_TYPES[k] == PyTokenTypes.ELLIPSIS || OPERATOR_TYPES[k] == PyTokenTypes.COLONEQ)) continue;
      if (i + operator.length() <= myBufferEnd && myBuffer.subSequence(i, i + operator.length()).toString().equals(operator)) {
        myTokenEnd = i + operator.length();
        return OPERATOR_TYPES[k];
      }
    }
    myTokenEnd = i + 1;
    return PyTokenTypes.BAD_CHARACTER;
  }

  private IElementType lexNumber(int i) {
    int end = i;
    if (at(i) == '0' && "xXoObB".indexOf(at(i + 1)) >= 0) {
      end = i + 2;
      while (Character.isLetterOrDigit(at(end)) || at(end) == '_') end++;
      myTokenEnd = end;
      return PyTokenTypes.INTEGER_LITERAL;
    }
    boolean isFloat = false;
    while (Character.isDigit(at(end)) || at(end) == '_') end++;
    if (at(end) == '.') {
      isFloat = true;
      end++;
      while (Character.isDigit(at(end)) || at(end) == '_') end++;
    }
    if ((at(end) == 'e' || at(end) == 'E') && (Character.isDigit(at(end + 1)) || "+-".indexOf(at(end + 1)) >= 0 && Character.isDigit(at(end + 2)))) {
      isFloat = true;
      end += 2;
      while (Character.isDigit(at(end))) end++;
    }
    IElementType type = isFloat ? PyTokenTypes.FLOAT_LITERAL : PyTokenTypes.INTEGER_LITERAL;
    if (at(end) == 'j' || at(end) == 'J') {
      end++;
      type = PyTokenTypes.IMAGINARY_LITERAL;
    }
    else if (!isFloat && (at(end) == 'l' || at(end) == 'L')) {
      end++;
    }
    myTokenEnd = end;
    return type;
  }

  /** A string from its prefix at start and its quote at quoteOffset; an unclosed one-line string ends at the line's end. */
  private IElementType lexString(int start, int quoteOffset, boolean unicode) {
    char quote = at(quoteOffset);
    boolean triple = at(quoteOffset + 1) == quote && at(quoteOffset + 2) == quote;
    int end = quoteOffset + (triple ? 3 : 1);
    while (end < myBufferEnd) {
      char c = at(end);
      if (c == '\\') {
        end += 2;
      }
      else if (c == quote && (!triple || at(end + 1) == quote && at(end + 2) == quote)) {
        end += triple ? 3 : 1;
        break;
      }
      else if (!triple && (c == '\n' || c == '\r')) {
        break;
      }
      else {
        end++;
      }
    }
    myTokenEnd = Math.min(end, myBufferEnd);
    if (triple) return unicode ? PyTokenTypes.TRIPLE_QUOTED_UNICODE : PyTokenTypes.TRIPLE_QUOTED_STRING;
    return unicode ? PyTokenTypes.SINGLE_QUOTED_UNICODE : PyTokenTypes.SINGLE_QUOTED_STRING;
  }
}
