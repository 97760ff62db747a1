// Stand-in for the host's class: lexes a regular expression into group openings ("(" with its
// "?P<name>" or "?:" head), group ends and single atoms (a character, an escape, a character class).
package org.intellij.lang.regexp;

import com.intellij.lexer.LexerBase;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;

public class RegExpLexer extends LexerBase {
  public static final IElementType GROUP_BEGIN = new IElementType("GROUP_BEGIN", RegExpLanguage.INSTANCE);
  public static final IElementType GROUP_END = new IElementType("GROUP_END", RegExpLanguage.INSTANCE);
  public static final IElementType CHARACTER = new IElementType("CHARACTER", RegExpLanguage.INSTANCE);
  private CharSequence myBuffer;
  private int myEnd;
  private int myStart;
  private int myTokenEnd;

  @Override
  public void start(@NotNull CharSequence buffer, int startOffset, int endOffset, int initialState) {
    myBuffer = buffer;
    myEnd = endOffset;
    myStart = myTokenEnd = startOffset;
    advance();
  }

  @Override
  public void advance() {
    myStart = myTokenEnd;
    if (myStart >= myEnd) return;
    char c = myBuffer.charAt(myStart);
    int end = myStart + 1;
    if (c == '\\') {
      end++;
    }
    else if (c == '[') {
      if (end < myEnd && myBuffer.charAt(end) == ']') end++;
      while (end < myEnd && myBuffer.charAt(end) != ']') end += myBuffer.charAt(end) == '\\' ? 2 : 1;
      end++;
    }
    else if (c == '(' && end < myEnd && myBuffer.charAt(end) == '?') {
      int close = myBuffer.toString().indexOf('>', end);
      end = myBuffer.toString().startsWith("?P<", end) && close > 0 ? close + 1 : end + 2;
    }
    myTokenEnd = Math.min(end, myEnd);
  }

  @Override
  public IElementType getTokenType() {
    if (myStart >= myEnd) return null;
    char c = myBuffer.charAt(myStart);
    return c == '(' ? GROUP_BEGIN : c == ')' ? GROUP_END : CHARACTER;
  }

  @Override
  public int getState() {
    return 0;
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
