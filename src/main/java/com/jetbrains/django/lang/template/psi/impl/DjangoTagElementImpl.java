/*
 * Tag element in a Django template, created with the XML_TAG element type. Its name comes from
 * DjangoTemplateUtil.getTagName and can be null. Renaming is passed to the first DjangoTagNameImpl
 * child. Visitors are dispatched to the Django-specific callback when they support it.
 */
package com.jetbrains.django.lang.template.psi.impl;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.impl.source.tree.CompositePsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;
import com.jetbrains.django.lang.template.DjangoTemplateVisitor;
import com.jetbrains.django.lang.template.psi.DjangoTemplateElementTypes;
import com.jetbrains.django.util.DjangoTemplateUtil;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DjangoTagElementImpl extends CompositePsiElement implements PsiNamedElement {

  public DjangoTagElementImpl() {
    super(DjangoTemplateElementTypes.XML_TAG);
  }

  public void accept(@NotNull PsiElementVisitor visitor) {

    if (visitor instanceof DjangoTemplateVisitor) {
      ((DjangoTemplateVisitor) visitor).visitDjangoTagElement(this);
    } else {
      visitor.visitElement(this);
    }

  }

  public String getName() {
    return this.getTagName();
  }

  public PsiElement setName(@NonNls @NotNull String s) throws IncorrectOperationException {
    // Only the first tag-name child is renamed. Without one, nothing changes, but this element is
    // still returned.
    DjangoTagNameImpl n = PsiTreeUtil.getChildOfType(this, DjangoTagNameImpl.class);
    if (n != null) {
      // The child's setName result is then put in place of the child through replace.
      n.replace(n.setName(s));
    }
    return this;
  }

  @Nullable
  public String getTagName() {
    return DjangoTemplateUtil.getTagName(this);
  }

}
