// Stand-in for the host's class: entry to element patterns.
package com.intellij.patterns;

import org.jetbrains.annotations.NotNull;

import com.intellij.psi.PsiElement;

public class PlatformPatterns {
  public static PsiElementPattern.Capture<PsiElement> psiElement() {
    return new PsiElementPattern.Capture<PsiElement>(PsiElement.class);
  }

  public static <T extends PsiElement> PsiElementPattern.Capture<T> psiElement(@NotNull Class<T> aClass) {
    return new PsiElementPattern.Capture<T>(aClass);
  }
}
