// Stand-in for the host's class: a lexer over a character buffer.
package com.intellij.lexer;

import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class Lexer {
  public abstract void start(@NotNull CharSequence buffer, int startOffset, int endOffset, int initialState);

  public final void start(@NotNull CharSequence buffer) {
    start(buffer, 0, buffer.length(), 0);
  }

  public abstract int getState();

  /** The current token's type, null at the end of the buffer. */
  @Nullable
  public abstract IElementType getTokenType();

  public abstract int getTokenStart();

  public abstract int getTokenEnd();

  public abstract void advance();

  @NotNull
  public abstract CharSequence getBufferSequence();

  public abstract int getBufferEnd();
}
