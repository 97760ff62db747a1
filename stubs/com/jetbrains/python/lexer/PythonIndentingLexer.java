// Stand-in for the host's class: the lexer the Python parser reads. Over a plain lexer's tokens it marks
// each logical line's end with an empty STATEMENT_BREAK, and changes of indentation with empty INDENT and
// DEDENT tokens (INCONSISTENT_DEDENT where no outer level matches). Line breaks inside brackets, after a
// backslash or on blank lines stay LINE_BREAK whitespace.
package com.jetbrains.python.lexer;

import com.intellij.lexer.Lexer;
import com.intellij.lexer.LexerBase;
import com.intellij.psi.tree.IElementType;
import com.jetbrains.python.PyTokenTypes;
import com.jetbrains.python.psi.LanguageLevel;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

public class PythonIndentingLexer extends LexerBase {
  protected final Lexer myBase;
  protected final List<IElementType> myTypes = new ArrayList<IElementType>();
  protected final List<int[]> myRanges = new ArrayList<int[]>();
  protected CharSequence myBuffer;
  protected int myBufferEnd;
  protected int myIndex;

  public PythonIndentingLexer() {
    this(new PythonLexer());
  }

  /** Reads the keywords of the Python version. */
  public PythonIndentingLexer(@NotNull LanguageLevel languageLevel) {
    this(new PythonLexer(languageLevel));
  }

  /** Adds the indentation tokens to another lexer's Python tokens. */
  protected PythonIndentingLexer(@NotNull Lexer base) {
    myBase = base;
  }

  @Override
  public void start(@NotNull CharSequence buffer, int startOffset, int endOffset, int initialState) {
    myBuffer = buffer;
    myBufferEnd = endOffset;
    myTypes.clear();
    myRanges.clear();
    myIndex = 0;
    Deque<Integer> indents = new ArrayDeque<Integer>();
    indents.push(0);
    int depth = 0;
    int lastToken = -1;          // index of the last significant token of the current logical line
    int breakIndex = -1;         // index of the STATEMENT_BREAK that ended the last logical line
    boolean lineStart = true;
    myBase.start(buffer, startOffset, endOffset, initialState);
    for (IElementType type; (type = myBase.getTokenType()) != null; myBase.advance()) {
      int start = myBase.getTokenStart();
      int end = myBase.getTokenEnd();
      if (type == PyTokenTypes.LINE_BREAK) {
        if (depth == 0 && lastToken >= 0 && buffer.charAt(start) != '\\') {
          breakIndex = insert(lastToken + 1, PyTokenTypes.STATEMENT_BREAK, myRanges.get(lastToken)[1]);
          lastToken = -1;
          lineStart = true;
        }
        add(type, start, end);
      }
      else if (PyTokenTypes.WHITESPACE.contains(type) || type == PyTokenTypes.END_OF_LINE_COMMENT) {
        add(type, start, end);
      }
      else {
        if (lineStart) {
          int column = column(start);
          if (column > indents.peek()) {
            indents.push(column);
            add(PyTokenTypes.INDENT, start, start);
          }
          else if (column < indents.peek()) {
            int at = breakIndex + 1;
            int offset = breakIndex < 0 ? start : myRanges.get(breakIndex)[0];
            while (column < indents.peek()) {
              indents.pop();
              insert(at++, PyTokenTypes.DEDENT, offset);
            }
            if (column > indents.peek()) insert(at, PyTokenTypes.INCONSISTENT_DEDENT, offset);
          }
          lineStart = false;
        }
        if (PyTokenTypes.OPEN_BRACES.contains(type)) depth++;
        if (PyTokenTypes.CLOSE_BRACES.contains(type) && depth > 0) depth--;
        add(type, start, end);
        lastToken = myTypes.size() - 1;
      }
    }
    if (lastToken >= 0) breakIndex = insert(lastToken + 1, PyTokenTypes.STATEMENT_BREAK, myRanges.get(lastToken)[1]);
    while (indents.pop() > 0) insert(breakIndex + 1, PyTokenTypes.DEDENT, myRanges.get(breakIndex)[0]);
  }

  /** The indentation of the line holding the offset, tabs to the next multiple of 8. */
  protected int column(int offset) {
    int lineStart = offset;
    while (lineStart > 0 && myBuffer.charAt(lineStart - 1) != '\n' && myBuffer.charAt(lineStart - 1) != '\r') lineStart--;
    int column = 0;
    for (int i = lineStart; i < offset; i++) {
      char c = myBuffer.charAt(i);
      column = c == '\t' ? (column / 8 + 1) * 8 : c == ' ' ? column + 1 : column;
    }
    return column;
  }

  protected void add(IElementType type, int start, int end) {
    myTypes.add(type);
    myRanges.add(new int[]{start, end});
  }

  protected int insert(int index, IElementType type, int offset) {
    myTypes.add(index, type);
    myRanges.add(index, new int[]{offset, offset});
    return index;
  }

  @Override
  public int getState() {
    return 0;
  }

  @Override
  public IElementType getTokenType() {
    return myIndex < myTypes.size() ? myTypes.get(myIndex) : null;
  }

  @Override
  public int getTokenStart() {
    return myIndex < myTypes.size() ? myRanges.get(myIndex)[0] : myBufferEnd;
  }

  @Override
  public int getTokenEnd() {
    return myIndex < myTypes.size() ? myRanges.get(myIndex)[1] : myBufferEnd;
  }

  @Override
  public void advance() {
    myIndex++;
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
}
