package com.jetbrains.django.lang.template.tags;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiReference;
import com.intellij.psi.util.PsiTreeUtil;
import com.jetbrains.django.lang.template.DjangoTemplateVisitor;
import com.jetbrains.django.lang.template.psi.DjangoTemplateElementTypes;
import com.jetbrains.django.lang.template.psi.impl.DjangoBlockNameImpl;
import com.jetbrains.django.lang.template.ref.DjangoBlockReference;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DjangoBlockTag extends DjangoTag {
  public DjangoBlockTag(@NotNull ASTNode astNode) {
    super(astNode);
  }

  public String toString() {
    return "DjangoBlockTag";
  }

  /**
   * A reference exists only when the tag has a BLOCK_NAME child. An unnamed block gets null.
   */
  public PsiReference getReference_2() {
    return findBlockNameNode() != null ? new DjangoBlockReference(this) : null;
  }

  @Nullable
  private ASTNode findBlockNameNode() {
    // Searches direct children of the node only.
    return getNode().findChildByType(DjangoTemplateElementTypes.BLOCK_NAME);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // Visitors that are not template visitors fall back to the generic visitElement.
    if (visitor instanceof DjangoTemplateVisitor) {
      ((DjangoTemplateVisitor)visitor).visitBlockTag(this);
    }
    else {
      visitor.visitElement(this);
    }
  }

  @Nullable
  public DjangoBlockNameImpl getBlockNameElement() {
    // Searches the whole subtree, not just direct children as findBlockNameNode does.
    return PsiTreeUtil.findChildOfType(this, DjangoBlockNameImpl.class);
  }

  @Nullable
  public String getBlockName() {
    final ASTNode blockNameNode = findBlockNameNode();
    return blockNameNode != null ? blockNameNode.getText() : null;
  }

}
