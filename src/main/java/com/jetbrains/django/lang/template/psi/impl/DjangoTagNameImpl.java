/*
 * Makes a tag name a named element whose name is its text. Renaming builds a replacement element
 * through DjangoTemplateElementGenerator, the reference is a new DjangoTagReference on each call,
 * and template visitors get visitDjangoTagName.
 */
package com.jetbrains.django.lang.template.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiNamedElement;
import com.intellij.util.IncorrectOperationException;
import com.jetbrains.django.lang.template.DjangoTemplateElementGenerator;
import com.jetbrains.django.lang.template.DjangoTemplateVisitor;
import com.jetbrains.django.lang.template.psi.DjangoTagName;
import com.jetbrains.django.lang.template.ref.DjangoTagReference;

import org.jetbrains.annotations.NotNull;

/**
 * The name of a tag; it refers to the tag's definition.
 */
public class DjangoTagNameImpl extends DjangoElementImpl implements DjangoTagName, PsiNamedElement {
  public DjangoTagNameImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public String getTagName() {
    // For {% for %} the tag name is "for", read straight from the text.
    return getText();
  }

  @Override
  public String getName() {
    return getTagName();
  }

  /** A new tag name; the caller puts it in place of this one. */
  @Override
  public PsiElement setName(@NotNull String name) throws IncorrectOperationException {
    // This element stays unchanged; only the returned element carries the new name.
    return DjangoTemplateElementGenerator.getInstance(getProject()).createTagName(name);
  }

  @Override
  public DjangoTagReference getReference() {
    // Each call builds a new reference; none is cached.
    return new DjangoTagReference(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // Template visitors get the tag-name callback; other visitors fall back to visitElement.
    if (visitor instanceof DjangoTemplateVisitor) {
      ((DjangoTemplateVisitor)visitor).visitDjangoTagName(this);
    }
    else {
      visitor.visitElement(this);
    }
  }

  @Override
  public String toString() {
    return "DjangoTagName:" + getText();
  }
}
