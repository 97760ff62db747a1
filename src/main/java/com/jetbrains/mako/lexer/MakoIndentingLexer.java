package com.jetbrains.mako.lexer;

import com.intellij.lexer.Lexer;
import com.intellij.psi.tree.IElementType;
import com.jetbrains.mako.MakoTokenTypes;
import com.jetbrains.python.PyTokenTypes;
import com.jetbrains.python.lexer.PythonIndentingLexer;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The parser's lexer: MakoFlexLexer's tokens, with the Python statement structure added inside
 * "<% %>" and "<%! %>" code blocks: an empty STATEMENT_BREAK after each logical line, INDENT and
 * DEDENT where the indentation changes against the block's first line (DEDENTs close the block).
 * Other template languages' lexers reuse it through the code-block hooks.
 */
public class MakoIndentingLexer extends PythonIndentingLexer {
  private final Deque<Integer> indents = new ArrayDeque<Integer>();
  private int depth;
  private int lastToken = -1;
  private boolean lineStart;

  public MakoIndentingLexer() {
    this(new MakoFlexLexer());
  }

  /** Adds the statement structure to the code blocks of another template lexer. */
  protected MakoIndentingLexer(@NotNull Lexer base) {
    super(base);
  }

  /** Whether the token (followed by next) opens a code block: a "<%" or "<%!" that opens no tag. */
  protected boolean opensCode(IElementType type, IElementType next) {
    return type == MakoTokenTypes.MAKO_MODULE_TAG_START || type == MakoTokenTypes.MAKO_TAG_START && next != MakoTokenTypes.MAKO_TAG_NAME;
  }

  protected boolean closesCode(IElementType type) {
    return type == MakoTokenTypes.MAKO_TAG_END;
  }

  @Override
  public void start(@NotNull CharSequence buffer, int startOffset, int endOffset, int initialState) {
    myBuffer = buffer;
    myBufferEnd = endOffset;
    myTypes.clear();
    myRanges.clear();
    myIndex = 0;
    boolean inCode = false;
    myBase.start(buffer, startOffset, endOffset, initialState);
    for (IElementType type; (type = myBase.getTokenType()) != null; ) {
      int start = myBase.getTokenStart();
      int end = myBase.getTokenEnd();
      myBase.advance();
      if (inCode && closesCode(type)) {
        closeBlock(start);
        inCode = false;
      }
      if (inCode) {
        addCode(type, start, end);
        continue;
      }
      add(type, start, end);
      if (opensCode(type, myBase.getTokenType())) {
        inCode = true;
        indents.clear();
        depth = 0;
        lastToken = -1;
        lineStart = true;
      }
    }
    if (inCode) closeBlock(endOffset);
  }

  private void addCode(IElementType type, int start, int end) {
    if (type == PyTokenTypes.LINE_BREAK) {
      if (depth == 0 && lastToken >= 0 && myBuffer.charAt(start) != '\\') {
        insert(lastToken + 1, PyTokenTypes.STATEMENT_BREAK, myRanges.get(lastToken)[1]);
        lastToken = -1;
        lineStart = true;
      }
      add(type, start, end);
      return;
    }
    if (PyTokenTypes.WHITESPACE.contains(type) || type == PyTokenTypes.END_OF_LINE_COMMENT) {
      add(type, start, end);
      return;
    }
    if (lineStart) {
      int column = column(start);
      if (indents.isEmpty()) {
        indents.push(column);
      }
      else if (column > indents.peek()) {
        indents.push(column);
        add(PyTokenTypes.INDENT, start, start);
      }
      else {
        while (indents.size() > 1 && column < indents.peek()) {
          indents.pop();
          add(PyTokenTypes.DEDENT, start, start);
        }
      }
      lineStart = false;
    }
    if (PyTokenTypes.OPEN_BRACES.contains(type)) depth++;
    if (PyTokenTypes.CLOSE_BRACES.contains(type) && depth > 0) depth--;
    add(type, start, end);
    lastToken = myTypes.size() - 1;
  }

  /** The last line's STATEMENT_BREAK and the DEDENTs back to the block's first line, before the offset. */
  private void closeBlock(int offset) {
    if (lastToken >= 0) insert(lastToken + 1, PyTokenTypes.STATEMENT_BREAK, myRanges.get(lastToken)[1]);
    while (indents.size() > 1) {
      indents.pop();
      add(PyTokenTypes.DEDENT, offset, offset);
    }
  }
}
