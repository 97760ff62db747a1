package com.jetbrains.pyramid.templates.psi;

import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

/** tal:name="..." (or metal:, i18n:). */
public class ChameleonAttribute extends ChameleonPsiElement {
  public ChameleonAttribute(@NotNull ASTNode node) {
    super(node);
  }

  /** The value of tal:repeat: a ChameleonRepeat; null for any other attribute and while it is not typed. */
  public ChameleonPsiElement getContent() {
    return findChildByClass(ChameleonPsiElement.class);
  }

  @Override
  public String toString() {
    return "ChameleonAttribute";
  }
}
