// Stand-in for the host's class: joins runs of tokens of the same type (of the given set) into one token.
package com.intellij.lexer;

import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import org.jetbrains.annotations.NotNull;

public class MergingLexerAdapter extends LexerBase {
  private final Lexer myOriginal;
  private final TokenSet myTokensToMerge;
  private IElementType myTokenType;
  private int myTokenStart;
  private int myState;

  public MergingLexerAdapter(@NotNull Lexer original, @NotNull TokenSet tokensToMerge) {
    myOriginal = original;
    myTokensToMerge = tokensToMerge;
  }

  @Override
  public void start(@NotNull CharSequence buffer, int startOffset, int endOffset, int initialState) {
    myOriginal.start(buffer, startOffset, endOffset, initialState);
    myTokenType = null;
    // The first merged token is read right away; the host's adapter reads it lazily, only when a
    // token is first asked for.
    locateToken();
  }

  private void locateToken() {
    myState = myOriginal.getState();
    myTokenStart = myOriginal.getTokenStart();
    myTokenType = myOriginal.getTokenType();
    if (myTokenType == null) return;
    myOriginal.advance();
    if (myTokensToMerge.contains(myTokenType)) {
      while (myOriginal.getTokenType() == myTokenType) myOriginal.advance();
    }
  }

  /** The current token's text. */
  public String getTokenText() {
    return getBufferSequence().subSequence(getTokenStart(), getTokenEnd()).toString();
  }

  @Override
  public int getState() {
    return myState;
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
    return myTokenType == null ? myTokenStart : myOriginal.getTokenStart();
  }

  @Override
  public void advance() {
    locateToken();
  }

  @NotNull
  @Override
  public CharSequence getBufferSequence() {
    return myOriginal.getBufferSequence();
  }

  @Override
  public int getBufferEnd() {
    return myOriginal.getBufferEnd();
  }
}
