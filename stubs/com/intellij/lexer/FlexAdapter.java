// Stand-in for the host's class: a Lexer over a FlexLexer.
package com.intellij.lexer;

import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NotNull;

import java.io.IOException;

public class FlexAdapter extends LexerBase {
  private final FlexLexer myFlex;
  private IElementType myTokenType;
  private CharSequence myText;
  private int myTokenStart;
  private int myTokenEnd;
  private int myBufferEnd;
  private int myState;

  public FlexAdapter(@NotNull FlexLexer flex) {
    myFlex = flex;
  }

  @Override
  public void start(@NotNull CharSequence buffer, int startOffset, int endOffset, int initialState) {
    myText = buffer;
    myTokenStart = myTokenEnd = startOffset;
    myBufferEnd = endOffset;
    myFlex.reset(myText, startOffset, endOffset, initialState);
    myTokenType = null;
    locateToken();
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
    return myTokenEnd;
  }

  @Override
  public void advance() {
    locateToken();
  }

  @NotNull
  @Override
  public CharSequence getBufferSequence() {
    return myText;
  }

  @Override
  public int getBufferEnd() {
    return myBufferEnd;
  }

  private void locateToken() {
    myState = myFlex.yystate();
    try {
      myTokenType = myFlex.advance();
    }
    catch (IOException e) {
      // An IOException ends lexing with an exception in this stub, while the platform's
      // FlexAdapter turns a lexing failure into a BAD_CHARACTER token reaching the buffer end.
      throw new IllegalStateException(e);
    }
    myTokenStart = myFlex.getTokenStart();
    myTokenEnd = myFlex.getTokenEnd();
  }
}
