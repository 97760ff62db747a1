// Stand-in for the host's interface: the editable text of a file, with line arithmetic.
package com.intellij.openapi.editor;

import com.intellij.openapi.util.TextRange;

import org.jetbrains.annotations.NotNull;

public interface Document {
  @NotNull
  String getText();

  @NotNull
  String getText(@NotNull TextRange range);

  @NotNull
  CharSequence getCharsSequence();

  int getTextLength();

  int getLineCount();

  int getLineNumber(int offset);

  int getLineStartOffset(int line);

  int getLineEndOffset(int line);

  void insertString(int offset, @NotNull CharSequence text);

  void deleteString(int startOffset, int endOffset);

  void replaceString(int startOffset, int endOffset, @NotNull CharSequence text);

  void setText(@NotNull CharSequence text);
}
