// Stand-in for the host's class: a whitespace leaf.
package com.intellij.psi.impl.source.tree;

import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.TokenType;

import org.jetbrains.annotations.NotNull;

public class PsiWhiteSpaceImpl extends LeafPsiElement implements PsiWhiteSpace {
  public PsiWhiteSpaceImpl(@NotNull CharSequence text) {
    super(TokenType.WHITE_SPACE, text);
  }
}
