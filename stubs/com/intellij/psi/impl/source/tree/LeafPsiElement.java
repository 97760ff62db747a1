// Stand-in for the host's class: a leaf that is its own PSI element.
package com.intellij.psi.impl.source.tree;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;

public class LeafPsiElement extends LeafElement implements PsiElement {
  public LeafPsiElement(@NotNull IElementType type, @NotNull CharSequence text) {
    super(type, text);
  }

  @Override
  public ASTNode getNode() {
    return this;
  }

  @Override
  public String toString() {
    return "PsiElement(" + getElementType() + ")";
  }
}
