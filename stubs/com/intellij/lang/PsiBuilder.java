// Stand-in for the host's interface: feeds a parser the tokens and records the tree it marks out.
package com.intellij.lang;

import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PsiBuilder {
  /** The current token, whitespace and comments skipped; null at the end. */
  @Nullable
  IElementType getTokenType();

  @Nullable
  String getTokenText();

  void advanceLexer();

  /** The start of the current token in the text (its end at the end of the text). */
  int getCurrentOffset();

  @NotNull
  CharSequence getOriginalText();

  boolean eof();

  @NotNull
  Marker mark();

  /** An empty error element at the current token. */
  void error(@NotNull String messageText);

  void enforceCommentTokens(@NotNull TokenSet tokens);

  @NotNull
  ASTNode getTreeBuilt();

  interface Marker {
    @NotNull
    Marker precede();

    void drop();

    void rollbackTo();

    void done(@NotNull IElementType type);

    void error(@NotNull String message);
  }
}
