// Stand-in for the host's class: a document over a string buffer.
package com.intellij.openapi.editor.impl;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.util.TextRange;

import org.jetbrains.annotations.NotNull;

/**
 * Edits here need no write action and notify no listeners, unlike the host's document.
 */
public class DocumentImpl implements Document {
  private final StringBuilder myText;

  public DocumentImpl(@NotNull CharSequence text) {
    myText = new StringBuilder(text);
  }

  @NotNull
  @Override
  public String getText() {
    return myText.toString();
  }

  @NotNull
  @Override
  public String getText(@NotNull TextRange range) {
    return myText.substring(range.getStartOffset(), range.getEndOffset());
  }

  @NotNull
  @Override
  public CharSequence getCharsSequence() {
    return getText();
  }

  @Override
  public int getTextLength() {
    return myText.length();
  }

  @Override
  public int getLineCount() {
    return getLineNumber(myText.length()) + 1;
  }

  /**
   * An offset past the end counts every line here, where the host throws.
   */
  @Override
  public int getLineNumber(int offset) {
    int line = 0;
    for (int i = 0; i < offset && i < myText.length(); i++) {
      if (myText.charAt(i) == '\n') line++;
    }
    return line;
  }

  @Override
  public int getLineStartOffset(int line) {
    int offset = 0;
    for (int i = 0; i < line; i++) offset = myText.indexOf("\n", offset) + 1;
    return offset;
  }

  @Override
  public int getLineEndOffset(int line) {
    int end = myText.indexOf("\n", getLineStartOffset(line));
    return end < 0 ? myText.length() : end;
  }

  @Override
  public void insertString(int offset, @NotNull CharSequence text) {
    myText.insert(offset, text);
  }

  @Override
  public void deleteString(int startOffset, int endOffset) {
    myText.delete(startOffset, endOffset);
  }

  @Override
  public void replaceString(int startOffset, int endOffset, @NotNull CharSequence text) {
    myText.replace(startOffset, endOffset, text.toString());
  }

  @Override
  public void setText(@NotNull CharSequence text) {
    myText.setLength(0);
    myText.append(text);
  }
}
