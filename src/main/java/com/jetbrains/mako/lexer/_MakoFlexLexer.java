/*
 * Lexes a whole Mako range at once: reset walks the range with lexAt, which looks at what starts
 * at each offset and hands off to a helper that appends token types and {start, end} ranges to two
 * parallel lists; advance then only steps an index through them. yybegin and yystate keep no
 * state, so initialState has no effect. Python parts (control lines, substitutions, code blocks,
 * code attributes) are lexed by a fresh PythonLexer whose tokens are copied in, and codeEnd finds
 * where such code stops.
 */
package com.jetbrains.mako.lexer;

import com.intellij.lexer.FlexLexer;
import com.intellij.psi.tree.IElementType;
import com.jetbrains.mako.MakoTokenTypes;
import com.jetbrains.python.lexer.PythonLexer;

import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The Mako lexer, written by hand in the shape of a JFlex lexer. Template text, "##" comment lines,
 * "<%doc>" comments, tags with their attributes, "<% %>" and "<%! %>" code, "${ }" substitutions and
 * "%" control lines; code is given the Python lexer's tokens. The whole range is lexed on reset.
 */
public class _MakoFlexLexer implements FlexLexer, MakoTokenTypes {
  /** Attributes whose value is Python code. */
  private static final List<String> PYTHON_ATTRIBUTES = Arrays.asList("args", "expr", "module", "import");

  /**
   * Parallel lists: the token at position k has type types.get(k) and range ranges.get(k).
   */
  private final List<IElementType> types = new ArrayList<IElementType>();
  private final List<int[]> ranges = new ArrayList<int[]>();
  private CharSequence buffer;
  private int start;
  /**
   * End of the lexed range; also the start and end reported once the tokens run out.
   */
  private int end;
  /**
   * Set to -1 by reset, so the first advance moves to token 0.
   */
  private int index;

  /**
   * The reader is ignored; text comes in only through reset.
   */
  public _MakoFlexLexer(Reader in) {
  }

  @Override
  public void yybegin(int state) {
  }

  @Override
  public int yystate() {
    return 0;
  }

  @Override
  public int getTokenStart() {
    return index < types.size() ? ranges.get(index)[0] : end;
  }

  @Override
  public int getTokenEnd() {
    return index < types.size() ? ranges.get(index)[1] : end;
  }

  @Override
  public IElementType advance() {
    index++;
    // Null marks the end of input; the index keeps growing, so later calls still report end.
    return index < types.size() ? types.get(index) : null;
  }

  @Override
  public void reset(CharSequence buf, int start, int end, int initialState) {
    buffer = buf;
    this.start = start;
    this.end = end;
    types.clear();
    ranges.clear();
    index = -1;
    // Each branch of lexAt returns an offset past p, so this loop always moves forward and ends.
    for (int p = start; p < end; ) p = lexAt(p);
  }

  private char at(int offset) {
    // Reading past the range yields '\0', which no scanning loop accepts, so the loops stop at end
    // without bounds checks.
    return offset < end ? buffer.charAt(offset) : '\0';
  }

  private boolean startsWith(int offset, String text) {
    return offset + text.length() <= end && buffer.subSequence(offset, offset + text.length()).toString().equals(text);
  }

  private int indexOf(String text, int from) {
    // Searches only the text before end and returns end when there is no match, so an unclosed
    // construct runs to the end of the range.
    int index = buffer.subSequence(0, end).toString().indexOf(text, from);
    return index < 0 ? end : index;
  }

  private int lineEnd(int from) {
    while (from < end && at(from) != '\n' && at(from) != '\r') from++;
    return from;
  }

  private int nameEnd(int from) {
    while (Character.isLetterOrDigit(at(from)) || at(from) == '_' || at(from) == '.' || at(from) == '-') from++;
    return from;
  }

  private void add(IElementType type, int start, int end) {
    // Empty spans are dropped, so callers can pass spans that may be empty, such as missing
    // indentation before "##".
    if (start < end) {
      types.add(type);
      ranges.add(new int[]{start, end});
    }
  }

  /** Python tokens over the range. */
  private void addPython(int start, int end) {
    // A fresh lexer starts in state 0 for each span, so each piece of code is lexed on its own;
    // the offsets stay those of the shared buffer.
    PythonLexer lexer = new PythonLexer();
    lexer.start(buffer, start, end, 0);
    for (IElementType type; (type = lexer.getTokenType()) != null; lexer.advance()) add(type, lexer.getTokenStart(), lexer.getTokenEnd());
  }

  /** Lexes what starts at the offset; returns where the next token starts. */
  private int lexAt(int p) {
    // Line-start forms are checked only at the start of the range or right after a newline; for "
    // ## note" the two spaces become TEMPLATE_CHARACTERS and the rest of the line becomes COMMENT.
    if (p == start || at(p - 1) == '\n' || at(p - 1) == '\r') {
      int q = p;
      while (at(q) == ' ' || at(q) == '\t') q++;
      if (startsWith(q, "##")) {
        add(TEMPLATE_CHARACTERS, p, q);
        add(COMMENT, q, lineEnd(q));
        return lineEnd(q);
      }
      // "%%" at the start of a line is not a control line, so it falls through to the cases below.
      if (at(q) == '%' && at(q + 1) != '%') return lexControlLine(p, q);
    }
    if (startsWith(p, "<%doc>")) {
      int close = indexOf("</%doc>", p);
      // close + 7 covers "</%doc>"; when it is missing, close is end and min clamps the result, so
      // the comment runs to the end.
      int end = Math.min(close + 7, this.end);
      add(COMMENT, p, end);
      return end;
    }
    if (startsWith(p, "${")) return lexSubstitution(p);
    // "<%!" and "</%" are tested before "<%" because "<%" is a prefix of both.
    if (startsWith(p, "<%!")) return lexCode(p, 3, MAKO_MODULE_TAG_START);
    if (startsWith(p, "</%")) return lexTag(p, 3, MAKO_END_TAG_START);
    if (startsWith(p, "<%")) {
      // A letter or '_' after "<%" makes a tag ("<%def"); anything else, such as the space in "<%
      // x = 1 %>", makes a code block.
      return Character.isLetter(at(p + 2)) || at(p + 2) == '_' ? lexTag(p, 2, MAKO_TAG_START) : lexCode(p, 2, MAKO_TAG_START);
    }
    // Plain template text becomes one token per character.
    add(TEMPLATE_CHARACTERS, p, p + 1);
    return p + 1;
  }

  /** "% keyword" (or "% endkeyword") and the rest of the line as Python. */
  private int lexControlLine(int p, int percent) {
    add(TEMPLATE_CHARACTERS, p, percent);
    int word = percent + 1;
    while (at(word) == ' ' || at(word) == '\t') word++;
    int wordEnd = word;
    while (Character.isLetter(at(wordEnd))) wordEnd++;
    String keyword = buffer.subSequence(word, wordEnd).toString();
    // For "% for x in y:" the token "% for" is CONTROL_STRUCTURE and " x in y:" is lexed as
    // Python; for "% endif" the token is CONTROL_STRUCTURE_END.
    add(keyword.startsWith("end") ? CONTROL_STRUCTURE_END : CONTROL_STRUCTURE, percent, wordEnd);
    int end = lineEnd(wordEnd);
    addPython(wordEnd, end);
    return end;
  }

  /** "${", the Python expression up to the matching "}", "}". */
  private int lexSubstitution(int p) {
    add(SUBSTITUTION_START, p, p + 2);
    int close = codeEnd(p + 2, "}");
    addPython(p + 2, close);
    // With no closing brace, the Python already runs to end and no end token is added.
    if (close >= end) return end;
    add(SUBSTITUTION_END, close, close + 1);
    return close + 1;
  }

  /** A code block: its opening, Python up to "%>", "%>". */
  private int lexCode(int p, int length, IElementType start) {
    add(start, p, p + length);
    int close = codeEnd(p + length, "%>");
    addPython(p + length, close);
    // The same rule applies to a code block with no closing "%>".
    if (close >= end) return end;
    add(MAKO_TAG_END, close, close + 2);
    return close + 2;
  }

  /** Where the closing text starts, outside Python strings and comments and, for "}", outside nested braces. */
  private int codeEnd(int from, String closing) {
    int depth = 0;
    for (int i = from; i < end; i++) {
      char c = at(i);
      if (c == '\'' || c == '"') {
        int j = i + 1;
        while (j < end && at(j) != c && at(j) != '\n') j += at(j) == '\\' ? 2 : 1;
        i = j;
      }
      else if (c == '#' && !closing.equals("}")) {
        // In code blocks, '#' skips the rest of the line; i stops one short of the line end so
        // that i++ lands on the newline. In "${ }" the '#' is not treated this way.
        i = lineEnd(i) - 1;
      }
      else if (c == '{') {
        // Braces are counted for both kinds of closing, so "%>" is not matched inside an open '{'.
        // In "${ {'a': 1} }" the inner '}' lowers the depth and the outer '}' matches at depth 0.
        depth++;
      }
      else if (depth > 0 && c == '}') {
        depth--;
      }
      else if (depth == 0 && startsWith(i, closing)) {
        return i;
      }
    }
    return end;
  }

  /** A tag from "<%" or "</%": its (qualified) name, attributes, and ">", "/>" or "%>". */
  private int lexTag(int p, int length, IElementType start) {
    add(start, p, p + length);
    int i = p + length;
    int nameEnd = nameEnd(i);
    add(MAKO_TAG_NAME, i, nameEnd);
    String tagName = buffer.subSequence(i, nameEnd).toString();
    i = nameEnd;
    // For a qualified name such as "<%ns:func" the colon and the local name get their own tokens.
    if (at(i) == ':') {
      add(MAKO_COLON, i, i + 1);
      int localEnd = nameEnd(i + 1);
      if (localEnd > i + 1) add(MAKO_TAG_NAME, i + 1, localEnd);
      i = localEnd;
    }
    while (i < end) {
      char c = at(i);
      if (Character.isWhitespace(c)) {
        int end = i;
        while (Character.isWhitespace(at(end))) end++;
        add(WHITESPACE, i, end);
        i = end;
      }
      else if (c == '>') {
        add(TAG_END, i, i + 1);
        return i + 1;
      }
      else if (startsWith(i, "/>")) {
        add(EMPTY_TAG_END, i, i + 2);
        return i + 2;
      }
      else if (startsWith(i, "%>")) {
        add(MAKO_TAG_END, i, i + 2);
        return i + 2;
      }
      else if (Character.isLetter(c) || c == '_') {
        int end = nameEnd(i);
        add(ATTR_NAME, i, end);
        i = lexAttributeValue(tagName, buffer.subSequence(i, end).toString(), end);
      }
      else if (startsWith(i, "<%") || startsWith(i, "</%")) {
        return i;
      }
      else {
        // Any other character becomes a single ERROR token, so the loop always moves on.
        add(ERROR, i, i + 1);
        i++;
      }
    }
    return i;
  }

  /** "=" and a quoted value: Python for a def's name and for code attributes, else plain text with substitutions. */
  private int lexAttributeValue(String tagName, String attributeName, int i) {
    int eq = i;
    while (at(eq) == ' ' || at(eq) == '\t') eq++;
    // With no '=', nothing is added and the offset just after the name is returned, so the tag
    // loop lexes the blanks.
    if (at(eq) != '=') return i;
    add(WHITESPACE, i, eq);
    add(MAKO_EQ, eq, eq + 1);
    int quote = eq + 1;
    while (at(quote) == ' ' || at(quote) == '\t') quote++;
    add(WHITESPACE, eq + 1, quote);
    char delimiter = at(quote);
    // An unquoted value is not lexed here; the tag loop handles what follows.
    if (delimiter != '"' && delimiter != '\'') return quote;
    add(ATTR_START_DELIM, quote, quote + 1);
    int close = quote + 1;
    while (close < end && at(close) != delimiter) close++;
    // For example, <%def name="f(a)"> lexes f(a) as Python, another tag's name="x" gives ATTR_ID,
    // and any other value gives ATTR_VALUE characters with "${ }" substitutions.
    if (PYTHON_ATTRIBUTES.contains(attributeName) || attributeName.equals("name") && tagName.equals("def")) {
      addPython(quote + 1, close);
    }
    else if (attributeName.equals("name")) {
      add(ATTR_ID, quote + 1, close);
    }
    else {
      for (int j = quote + 1; j < close; ) {
        if (startsWith(j, "${")) {
          add(SUBSTITUTION_START, j, j + 2);
          // A substitution is cut off at the closing quote, so a "${" with no '}' inside the value
          // ends there without an end token.
          int end = Math.min(codeEnd(j + 2, "}"), close);
          addPython(j + 2, end);
          if (end < close) add(SUBSTITUTION_END, end, end + 1);
          // This skips the '}'; when the substitution was cut off at close, j becomes close + 1
          // and the loop ends.
          j = end + 1;
        }
        else {
          add(ATTR_VALUE, j, j + 1);
          j++;
        }
      }
    }
    // With no closing quote, the value ran to end and no end delimiter is added.
    if (close >= end) return end;
    add(ATTR_END_DELIM, close, close + 1);
    return close + 1;
  }
}
