// Stand-in for the host's class: entry to element patterns.
package com.intellij.patterns;

import org.jetbrains.annotations.NotNull;

import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;

public class PlatformPatterns {
  public static PsiElementPattern.Capture<PsiElement> psiElement() {
    return new PsiElementPattern.Capture<PsiElement>(PsiElement.class);
  }

  public static <T extends PsiElement> PsiElementPattern.Capture<T> psiElement(@NotNull Class<T> aClass) {
    return new PsiElementPattern.Capture<T>(aClass);
  }

  /** A leaf or node of the element type. */
  public static PsiElementPattern.Capture<PsiElement> psiElement(@NotNull IElementType type) {
    return psiElement().with(element -> element.getNode() != null && element.getNode().getElementType() == type);
  }
}
