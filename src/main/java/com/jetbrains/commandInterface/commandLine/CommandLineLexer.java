package com.jetbrains.commandInterface.commandLine;

import com.intellij.lexer.LexerBase;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Splits a command line on blanks: "--name" (up to "=") is a long option, "-x" a short one, "=" follows a long option and
 * anything else is a literal.
 */
public final class CommandLineLexer extends LexerBase {
  private CharSequence myBuffer = "";
  private int myEnd;
  private int myStart;
  private int myTokenEnd;
  @Nullable
  private IElementType myType;

  @Override
  public void start(@NotNull final CharSequence buffer, final int startOffset, final int endOffset, final int initialState) {
    myBuffer = buffer;
    myEnd = endOffset;
    myTokenEnd = startOffset;
    advance();
  }

  @Override
  public void advance() {
    myStart = myTokenEnd;
    if (myStart >= myEnd) {
      myType = null;
      return;
    }
    final char first = myBuffer.charAt(myStart);
    int i = myStart + 1;
    if (Character.isWhitespace(first)) {
      while (i < myEnd && Character.isWhitespace(myBuffer.charAt(i))) i++;
      myType = TokenType.WHITE_SPACE;
    }
    else if (first == '=' && myStart > 0 && myBuffer.charAt(myStart - 1) != ' ') {
      myType = CommandLineElementTypes.EQ;
    }
    else {
      final boolean longOption = first == '-' && i < myEnd && myBuffer.charAt(i) == '-';
      while (i < myEnd && !Character.isWhitespace(myBuffer.charAt(i)) && !(longOption && myBuffer.charAt(i) == '=')) i++;
      myType = first != '-' || i - myStart < 2 ? CommandLineElementTypes.LITERAL
               : longOption ? CommandLineElementTypes.LONG_OPTION_NAME_TOKEN : CommandLineElementTypes.SHORT_OPTION_NAME_TOKEN;
    }
    myTokenEnd = i;
  }

  @Override
  public int getState() {
    return 0;
  }

  @Nullable
  @Override
  public IElementType getTokenType() {
    return myType;
  }

  @Override
  public int getTokenStart() {
    return myStart;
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
    return myEnd;
  }
}
