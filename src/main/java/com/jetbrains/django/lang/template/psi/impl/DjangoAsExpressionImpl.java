package com.jetbrains.django.lang.template.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.jetbrains.django.lang.template.parsing.DjangoTemplateTokenTypes;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * "as name" at the end of a tag, which declares the name.
 */
public class DjangoAsExpressionImpl extends DjangoElementImpl {
  public DjangoAsExpressionImpl(@NotNull ASTNode node) {
    super(node);
  }

  /** The declared name. */
  @Nullable
  public PsiElement getId() {
    ASTNode id = getNode().findChildByType(DjangoTemplateTokenTypes.ID);
    return id != null ? id.getPsi() : null;
  }
}
