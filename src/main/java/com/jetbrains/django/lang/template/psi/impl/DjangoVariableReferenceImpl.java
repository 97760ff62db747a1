/*
 * Variable reference in a template. Its reference is a for-loop reference when DjangoForTag can
 * create one for it, and otherwise a plain VariableReference. It also dispatches visitors.
 */
package com.jetbrains.django.lang.template.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.jetbrains.django.lang.template.DjangoTemplateVisitor;
import com.jetbrains.django.lang.template.tags.DjangoForTag;
import com.jetbrains.django.ref.VariableReference;

import org.jetbrains.annotations.NotNull;

public class DjangoVariableReferenceImpl extends DjangoElementImpl {

  public DjangoVariableReferenceImpl(@NotNull ASTNode node) {
    super(node);
  }

  public String getName() {
    return this.getText();
  }

  @Override
  public VariableReference getReference() {
        // A new reference object is made on each call, because nothing is cached here.
        DjangoForTag.ForLoopReference ref = DjangoForTag.createForLoopReference(this);
        // The for-loop reference is preferred. A null result means the element is not treated as a
        // loop reference.
        return ref != null ? ref : new VariableReference(this);
    }

  @Override
  public String toString() {
    return "DjangoVariableReference" + ':' + this.getText();
  }

  public void accept(@NotNull PsiElementVisitor visitor) {

    // Template visitors get the variable-reference callback, and any other visitor gets
    // visitElement.
    if (visitor instanceof DjangoTemplateVisitor) {
      ((DjangoTemplateVisitor) visitor).visitVariableReference(this);
    } else {
      visitor.visitElement(this);
    }

  }
}
