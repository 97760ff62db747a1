/*
 * Gives every template PSI element a shared base. It dispatches visitors so that a
 * DjangoTemplateVisitor gets its Django callback, hands variable-declaring tags to a
 * VariableDeclarationProcessor during declaration processing, offers a reference getter typed by
 * the caller, and builds a debug string from the class name.
 */
package com.jetbrains.django.lang.template.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiReference;
import com.intellij.psi.ResolveState;
import com.intellij.psi.scope.PsiScopeProcessor;
import com.jetbrains.django.lang.template.DjangoTemplateVisitor;
import com.jetbrains.django.lang.template.psi.VariableDeclarationProcessor;
import com.jetbrains.django.lang.template.psi.VariableDeclaringTag;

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
    // A template visitor gets the Django-specific callback; any other visitor falls back to
    // visitElement, so generic PSI walkers still reach these elements.
    if (visitor instanceof DjangoTemplateVisitor) {
      ((DjangoTemplateVisitor)visitor).visitDjangoElement(this);
    }
    else {
      visitor.visitElement(this);
    }
  }

  /** A variable-declaring tag gives its declarations to a template variable processor. */
  @Override
  public boolean processDeclarations(@NotNull PsiScopeProcessor processor, @NotNull ResolveState state, PsiElement lastParent,
                                     @NotNull PsiElement place) {
    // Both checks are needed: only a declaring tag has declarations to give, and only the template
    // processor can take them. Any other pair returns true, so the walk goes on; the scope is
    // always passed as open from here.
    if (this instanceof VariableDeclaringTag && processor instanceof VariableDeclarationProcessor) {
      return ((VariableDeclaringTag)this).processVariableDeclarations((VariableDeclarationProcessor)processor, true);
    }
    return true;
  }

  /** The element's reference, as the type the caller wants. */
  @SuppressWarnings("unchecked")
  public <T extends PsiReference> T getReference_2() {
    // The cast is unchecked, so asking for the wrong type fails with a ClassCastException at the
    // caller's assignment, not here.
    return (T)getReference();
  }

  @Override
  public String toString() {
    // Every "Impl" in the class name is dropped, so DjangoAsExpressionImpl prints as
    // DjangoAsExpression followed by its element type in parentheses.
    return getClass().getSimpleName().replace("Impl", "") + "(" + getNode().getElementType() + ")";
  }
}
