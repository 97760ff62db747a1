// Stand-in for the host's class: where completion was asked for.
package com.intellij.codeInsight.completion;

import com.intellij.psi.PsiFile;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public class CompletionParameters {
  private final PsiElement myPosition;
  private final CompletionType myCompletionType;

  private int myOffset = -1;

  /** As below, with the caret's offset in the file. */
  public CompletionParameters(@NotNull PsiElement position, @NotNull CompletionType completionType, int offset) {
    this(position, completionType);
    myOffset = offset;
  }

  /** The file completion was asked in (the position is in a copy of it). */
  @NotNull
  public com.intellij.psi.PsiFile getOriginalFile() {
    return myPosition.getContainingFile().getOriginalFile();
  }

  /** The caret's offset; the position's start when not given. */
  public int getOffset() {
    return myOffset >= 0 ? myOffset : myPosition.getTextRange().getStartOffset();
  }

  /** The position is the element at the caret in a copy of the file with a dummy identifier at the caret. */
  public CompletionParameters(@NotNull PsiElement position, @NotNull CompletionType completionType) {
    myPosition = position;
    myCompletionType = completionType;
  }

  @NotNull
  public PsiElement getPosition() {
    return myPosition;
  }

  @NotNull
  public CompletionType getCompletionType() {
    return myCompletionType;
  }
}
