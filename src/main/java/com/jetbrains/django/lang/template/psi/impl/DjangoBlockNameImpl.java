package com.jetbrains.django.lang.template.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;
import com.jetbrains.django.lang.template.tags.DjangoBlockTag;
import com.jetbrains.django.ref.DjangoBlockNameReference;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The name of a block, in {% block name %} and {% endblock name %}. In an endblock it refers to
 * the block it closes; the name in a block tag is covered by that tag's reference.
 */
public class DjangoBlockNameImpl extends DjangoElementImpl {
  public DjangoBlockNameImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public String getName() {
    return getText();
  }

  @Nullable
  @Override
  public DjangoBlockNameReference getReference() {
    return PsiTreeUtil.getParentOfType(this, DjangoBlockTag.class) == null ? new DjangoBlockNameReference(this) : null;
  }

  @Override
  public String toString() {
    return "DjangoBlockName:" + getText();
  }
}
