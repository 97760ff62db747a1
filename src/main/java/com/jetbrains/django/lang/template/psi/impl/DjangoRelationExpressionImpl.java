package com.jetbrains.django.lang.template.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.jetbrains.django.lang.template.DjangoTemplateVisitor;

import org.jetbrains.annotations.NotNull;

/**
 * A comparison in an if tag, such as a == b or a not in b.
 */
public class DjangoRelationExpressionImpl extends DjangoElementImpl {
  public DjangoRelationExpressionImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof DjangoTemplateVisitor) {
      ((DjangoTemplateVisitor)visitor).visitRelationExpression(this);
    }
    else {
      visitor.visitElement(this);
    }
  }
}
