package com.jetbrains.django.lang.template.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiReference;
import com.jetbrains.django.lang.template.DjangoTemplateVisitor;

import org.jetbrains.annotations.NotNull;

/**
 * Base of the template PSI.
 */
public class DjangoElementImpl extends ASTWrapperPsiElement {
  public DjangoElementImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof DjangoTemplateVisitor) {
      ((DjangoTemplateVisitor)visitor).visitDjangoElement(this);
    }
    else {
      visitor.visitElement(this);
    }
  }

  /** The element's reference, as the type the caller wants. */
  @SuppressWarnings("unchecked")
  public <T extends PsiReference> T getReference_2() {
    return (T)getReference();
  }

  @Override
  public String toString() {
    return getClass().getSimpleName().replace("Impl", "") + "(" + getNode().getElementType() + ")";
  }
}
