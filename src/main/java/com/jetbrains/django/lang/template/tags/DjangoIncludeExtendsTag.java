/*
 * PSI element for the node built as INCLUDE_EXTENDS_TAG, and the base of the static tag, that
 * turns the tag's first string literal into template file references. Other string literals and
 * named expressions yield no references. hasName compares the text of the TAG_NAME child, which is
 * how isExtendsTag tells the extends form apart.
 */
package com.jetbrains.django.lang.template.tags;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiReference;
import com.intellij.psi.util.PsiTreeUtil;
import com.jetbrains.django.lang.template.DjangoTemplateVisitor;
import com.jetbrains.django.lang.template.psi.DjangoTemplateElementTypes;
import com.jetbrains.django.lang.template.psi.impl.DjangoNamedExpressionImpl;
import com.jetbrains.django.lang.template.psi.impl.DjangoStringLiteralImpl;
import com.jetbrains.django.lang.template.ref.DjangoReferenceProvidingTag;
import com.jetbrains.django.lang.template.ref.DjangoTemplateFileReferenceSet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DjangoIncludeExtendsTag extends DjangoTag implements DjangoReferenceProvidingTag {
  public DjangoIncludeExtendsTag(@NotNull final ASTNode astNode) {
    super(astNode);
  }

  @Override
  public String toString() {
    return "DjangoIncludeExtendsTag";
  }

  @Override
  public PsiReference[] getStringLiteralReferences(DjangoStringLiteralImpl str) {
    if (isFirstStringLiteral(str)) {
      return DjangoTemplateFileReferenceSet.fromQuotedStringLiteral(str).getAllReferences();
    }
    return PsiReference.EMPTY_ARRAY;
  }

  /**
   * Only direct children are compared, by identity with the first one in document order. With no
   * string literal children the check returns true, so the literal passed in is treated as the
   * first.
   */
  protected boolean isFirstStringLiteral(DjangoStringLiteralImpl str) {
    DjangoStringLiteralImpl[] stringLiterals = PsiTreeUtil.getChildrenOfType(this, DjangoStringLiteralImpl.class);
    return stringLiterals == null || stringLiterals.length == 0 || stringLiterals[0] == str;
  }

  @Override
  public PsiReference[] getNamedExpressionReferences(DjangoNamedExpressionImpl namedExpression) {
    return PsiReference.EMPTY_ARRAY;
  }

  /**
   * Returns the first direct string literal child, the same one isFirstStringLiteral accepts, or
   * null if there is none.
   */
  @Nullable
  public DjangoStringLiteralImpl getFileReferenceLiteral() {
    return PsiTreeUtil.getChildOfType(this, DjangoStringLiteralImpl.class);
  }

  public boolean isExtendsTag() {
    return hasName("extends");
  }

  public boolean hasName(@NotNull final String name) {
    final ASTNode node = getNode().findChildByType(DjangoTemplateElementTypes.TAG_NAME);
    return node != null && name.equals(node.getText());
  }

  @Override
  public void accept(@NotNull final PsiElementVisitor visitor) {
    if (visitor instanceof DjangoTemplateVisitor) {
      ((DjangoTemplateVisitor)visitor).visitIncludeExtendsTag(this);
    }
    else {
      visitor.visitElement(this);
    }
  }
}
