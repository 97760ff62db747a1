// Stand-in for the host's class: where completion was asked for.
package com.intellij.codeInsight.completion;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

public class CompletionParameters {
  private final PsiElement myPosition;
  private final CompletionType myCompletionType;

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

  /** The file completion was asked in (the position is in a copy of it). */
  @NotNull
  public PsiFile getOriginalFile() {
    return myPosition.getContainingFile().getOriginalFile();
  }

  /** The caret's offset: where the dummy identifier begins in the copy. */
  public int getOffset() {
    int dummy = myPosition.getText().indexOf("IntellijIdeaRulezzz");
    return myPosition.getTextRange().getStartOffset() + Math.max(dummy, 0);
  }
}
