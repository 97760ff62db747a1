/*
 * Tokenizes a command line in one forward pass. Each advance starts where the previous token ended
 * and reads a run of whitespace, a lone "=", or a word up to the next blank; a word that begins
 * with two dashes also stops at "=". start must be called first, because it resets the buffer and
 * reads the first token.
 */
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
  private CharSequence buffer = "";
  private int end;
  private int start;
  private int tokenEnd;
  @Nullable
  private IElementType type;

  @Override
  public void start(@NotNull final CharSequence buffer, final int startOffset, final int endOffset, final int initialState) {
    this.buffer = buffer;
    end = endOffset;
    tokenEnd = startOffset;
    advance();
  }

  @Override
  public void advance() {
    start = tokenEnd;
    if (start >= end) {
      type = null;
      return;
    }
    final char first = buffer.charAt(start);
    int i = start + 1;
    if (Character.isWhitespace(first)) {
      while (i < end && Character.isWhitespace(buffer.charAt(i))) i++;
      type = TokenType.WHITE_SPACE;
    }
    else if (first == '=' && start > 0 && buffer.charAt(start - 1) != ' ') {
      type = CommandLineElementTypes.EQ;
    }
    else {
      final boolean longOption = first == '-' && i < end && buffer.charAt(i) == '-';
      while (i < end && !Character.isWhitespace(buffer.charAt(i)) && !(longOption && buffer.charAt(i) == '=')) i++;
      // Examples: "-" alone is a literal (length 1); "-x=1" is one short option token, since only
      // long options stop at "="; "--a=b" gives the long option "--a", then EQ, then the literal
      // "b".
      type = first != '-' || i - start < 2 ? CommandLineElementTypes.LITERAL
               : longOption ? CommandLineElementTypes.LONG_OPTION_NAME_TOKEN : CommandLineElementTypes.SHORT_OPTION_NAME_TOKEN;
    }
    tokenEnd = i;
  }

  @Override
  public int getState() {
    // Always 0, because no state is carried between tokens; the "=" rule looks back into the
    // buffer instead.
    return 0;
  }

  @Nullable
  @Override
  public IElementType getTokenType() {
    return type;
  }

  @Override
  public int getTokenStart() {
    return start;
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
    return end;
  }
}
