/*
 * Gives a dotted expression the references of the registered reference providers, so it can carry
 * several references rather than one.
 */
package com.jetbrains.django.lang.template.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiReference;
import com.intellij.psi.impl.source.resolve.reference.ReferenceProvidersRegistry;

import org.jetbrains.annotations.NotNull;

/**
 * A dotted expression: a variable or first name, then member names.
 */
public class DjangoMemberExpressionImpl extends DjangoElementImpl {
  public DjangoMemberExpressionImpl(@NotNull ASTNode node) {
    super(node);
  }

  @NotNull
  @Override
  public PsiReference[] getReferences() {
    // The result depends only on which providers are registered for this element.
    return ReferenceProvidersRegistry.getReferencesFromProviders(this);
  }
}
