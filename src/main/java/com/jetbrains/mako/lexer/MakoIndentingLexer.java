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
  private final Deque<Integer> myIndents = new ArrayDeque<Integer>();
  private int myDepth;
  private int myLastToken = -1;
  private boolean myLineStart;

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
        myIndents.clear();
        myDepth = 0;
        myLastToken = -1;
        myLineStart = true;
      }
    }
    if (inCode) closeBlock(endOffset);
  }

  private void addCode(IElementType type, int start, int end) {
    if (type == PyTokenTypes.LINE_BREAK) {
      if (myDepth == 0 && myLastToken >= 0 && myBuffer.charAt(start) != '\\') {
        insert(myLastToken + 1, PyTokenTypes.STATEMENT_BREAK, myRanges.get(myLastToken)[1]);
        myLastToken = -1;
        myLineStart = true;
      }
      add(type, start, end);
      return;
    }
    if (PyTokenTypes.WHITESPACE.contains(type) || type == PyTokenTypes.END_OF_LINE_COMMENT) {
      add(type, start, end);
      return;
    }
    if (myLineStart) {
      int column = column(start);
      if (myIndents.isEmpty()) {
        myIndents.push(column);
      }
      else if (column > myIndents.peek()) {
        myIndents.push(column);
        add(PyTokenTypes.INDENT, start, start);
      }
      else {
        while (myIndents.size() > 1 && column < myIndents.peek()) {
          myIndents.pop();
          add(PyTokenTypes.DEDENT, start, start);
        }
      }
      myLineStart = false;
    }
    if (PyTokenTypes.OPEN_BRACES.contains(type)) myDepth++;
    if (PyTokenTypes.CLOSE_BRACES.contains(type) && myDepth > 0) myDepth--;
    add(type, start, end);
    myLastToken = myTypes.size() - 1;
  }

  /** The last line's STATEMENT_BREAK and the DEDENTs back to the block's first line, before the offset. */
  private void closeBlock(int offset) {
    if (myLastToken >= 0) insert(myLastToken + 1, PyTokenTypes.STATEMENT_BREAK, myRanges.get(myLastToken)[1]);
    while (myIndents.size() > 1) {
      myIndents.pop();
      add(PyTokenTypes.DEDENT, offset, offset);
    }
  }
}
