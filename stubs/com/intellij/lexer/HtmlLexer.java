// Stand-in for the host's class: lexes HTML into tags, attributes, text, comments and whitespace.
package com.intellij.lexer;

import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.xml.XmlTokenType;

import org.jetbrains.annotations.NotNull;

public class HtmlLexer extends LexerBase {
  private CharSequence myBuffer;
  private int myEnd;
  private int myStart;
  private int myTokenEnd;
  private IElementType myType;
  /** Inside a tag, after its name; in an attribute value, its quote. */
  private boolean myInTag;
  private char myQuote;
  /** Inside a processing instruction, after its "<?". */
  private boolean myInPi;

  /**
   * The initial state is ignored and lexing always starts outside any tag, unlike the platform's
   * HtmlLexer, which resumes from a state it reported.
   */
  @Override
  public void start(@NotNull CharSequence buffer, int startOffset, int endOffset, int initialState) {
    myBuffer = buffer;
    myEnd = endOffset;
    myTokenEnd = startOffset;
    myInTag = false;
    myQuote = 0;
    myInPi = false;
    advance();
  }

  @Override
  public void advance() {
    myStart = myTokenEnd;
    if (myStart >= myEnd) {
      myType = null;
      return;
    }
    char c = myBuffer.charAt(myStart);
    if (myInPi) {
      if (startsWith("?>")) {
        myInPi = false;
        token(myStart + 2, XmlTokenType.XML_PI_END);
      }
      else if (myType == XmlTokenType.XML_PI_START && !Character.isWhitespace(c)) {
        int end = myStart;
        while (end < myEnd && !Character.isWhitespace(myBuffer.charAt(end))
               && !(myBuffer.charAt(end) == '?' && end + 1 < myEnd && myBuffer.charAt(end + 1) == '>')) end++;
        token(end, XmlTokenType.XML_PI_TARGET);
      }
      else {
        token(scan(myStart, "?>"), XmlTokenType.XML_TAG_CHARACTERS);
      }
    }
    else if (myQuote != 0) {
      if (c == myQuote) {
        myQuote = 0;
        token(myStart + 1, XmlTokenType.XML_ATTRIBUTE_VALUE_END_DELIMITER);
      }
      else {
        token(scan(myStart, String.valueOf(myQuote)), XmlTokenType.XML_ATTRIBUTE_VALUE_TOKEN);
      }
    }
    else if (Character.isWhitespace(c)) {
      int end = myStart;
      while (end < myEnd && Character.isWhitespace(myBuffer.charAt(end))) end++;
      token(end, TokenType.WHITE_SPACE);
    }
    else if (myInTag) {
      if (c == '>') {
        myInTag = false;
        token(myStart + 1, XmlTokenType.XML_TAG_END);
      }
      else if (startsWith("/>")) {
        myInTag = false;
        token(myStart + 2, XmlTokenType.XML_EMPTY_ELEMENT_END);
      }
      else if (c == '=') {
        token(myStart + 1, XmlTokenType.XML_EQ);
      }
      else if (c == '"' || c == '\'') {
        myQuote = c;
        token(myStart + 1, XmlTokenType.XML_ATTRIBUTE_VALUE_START_DELIMITER);
      }
      else {
        boolean value = myType == XmlTokenType.XML_EQ;
        int end = myStart;
        while (end < myEnd && !Character.isWhitespace(myBuffer.charAt(end)) && "=>\"'".indexOf(myBuffer.charAt(end)) < 0
               && !(myBuffer.charAt(end) == '/' && end + 1 < myEnd && myBuffer.charAt(end + 1) == '>')) end++;
        token(Math.max(end, myStart + 1), value ? XmlTokenType.XML_ATTRIBUTE_VALUE_TOKEN : XmlTokenType.XML_NAME);
      }
    }
    else if (startsWith("<!--")) {
      int close = scan(myStart, "-->");
      // The whole comment, from "<!--" through "-->", is one token here, while the platform's
      // lexer gives separate start, text and end tokens.
      token(Math.min(close + 3, myEnd), XmlTokenType.XML_COMMENT_CHARACTERS);
    }
    else if (startsWith("</") || c == '<' && myStart + 1 < myEnd && Character.isLetter(myBuffer.charAt(myStart + 1))) {
      boolean end = startsWith("</");
      myInTag = true;
      token(myStart + (end ? 2 : 1), end ? XmlTokenType.XML_END_TAG_START : XmlTokenType.XML_START_TAG_START);
    }
    else if (startsWith("<?")) {
      myInPi = true;
      token(myStart + 2, XmlTokenType.XML_PI_START);
    }
    else if (startsWith("<!")) {
      // A doctype or other "<!" markup becomes one comment token here, unlike the platform's
      // lexer, which has doctype tokens.
      token(Math.min(scan(myStart, ">") + 1, myEnd), XmlTokenType.XML_COMMENT_CHARACTERS);
    }
    else {
      int end = myStart + 1;
      while (end < myEnd && myBuffer.charAt(end) != '<' && !Character.isWhitespace(myBuffer.charAt(end))) end++;
      token(end, XmlTokenType.XML_DATA_CHARACTERS);
    }
  }

  private void token(int end, IElementType type) {
    myTokenEnd = end;
    myType = type;
  }

  private boolean startsWith(String text) {
    return myStart + text.length() <= myEnd && myBuffer.subSequence(myStart, myStart + text.length()).toString().equals(text);
  }

  /** The offset of the text from the position, or the end. */
  private int scan(int from, String text) {
    for (int p = from; p + text.length() <= myEnd; p++) {
      if (myBuffer.subSequence(p, p + text.length()).toString().equals(text)) return p;
    }
    return myEnd;
  }

  @Override
  public int getState() {
    // Always 0 in this stub, whereas the platform's HtmlLexer reports real states.
    return 0;
  }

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
