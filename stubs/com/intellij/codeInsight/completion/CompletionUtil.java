// Stand-in for the host's class: completion helpers.
package com.intellij.codeInsight.completion;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public class CompletionUtil {
  /** The element of the original file that a completion copy's element stands for; here the element. */
  @NotNull
  public static <T extends PsiElement> T getOriginalOrSelf(@NotNull T element) {
    return element;
  }
}
