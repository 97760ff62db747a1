// Stand-in for the host's class: completion helpers.
package com.intellij.codeInsight.completion;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public class CompletionUtil {
  /** The element of the original file for one in the completion copy; the stand-in's PSI reads the copy's own (same) text, so the element itself. */
  @NotNull
  public static <T extends PsiElement> T getOriginalOrSelf(@NotNull T element) {
    return element;
  }
}
