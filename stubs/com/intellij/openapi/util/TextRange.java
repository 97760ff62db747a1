// Stand-in for the host's class: a half-open range [start, end) of text offsets.
package com.intellij.openapi.util;

public class TextRange {
  private final int myStartOffset;
  private final int myEndOffset;

  public TextRange(int startOffset, int endOffset) {
    myStartOffset = startOffset;
    myEndOffset = endOffset;
  }

  public int getStartOffset() {
    return myStartOffset;
  }

  public int getEndOffset() {
    return myEndOffset;
  }

  public static TextRange create(int startOffset, int endOffset) {
    return new TextRange(startOffset, endOffset);
  }

  public static TextRange from(int offset, int length) {
    return new TextRange(offset, offset + length);
  }

  public int getLength() {
    return myEndOffset - myStartOffset;
  }

  @org.jetbrains.annotations.NotNull
  public String substring(@org.jetbrains.annotations.NotNull String text) {
    return text.substring(myStartOffset, myEndOffset);
  }

  public boolean contains(TextRange range) {
    return myStartOffset <= range.myStartOffset && range.myEndOffset <= myEndOffset;
  }

  public boolean contains(int offset) {
    return myStartOffset <= offset && offset < myEndOffset;
  }

  public boolean containsOffset(int offset) {
    return myStartOffset <= offset && offset <= myEndOffset;
  }

  public TextRange shiftRight(int delta) {
    return new TextRange(myStartOffset + delta, myEndOffset + delta);
  }

  public TextRange union(TextRange range) {
    return new TextRange(Math.min(myStartOffset, range.myStartOffset), Math.max(myEndOffset, range.myEndOffset));
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof TextRange && ((TextRange)o).myStartOffset == myStartOffset && ((TextRange)o).myEndOffset == myEndOffset;
  }

  @Override
  public int hashCode() {
    return myStartOffset * 31 + myEndOffset;
  }

  @Override
  public String toString() {
    return "(" + myStartOffset + "," + myEndOffset + ")";
  }

  public static final TextRange EMPTY_RANGE = new TextRange(0, 0);
}
