package com.jetbrains.mako.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.jetbrains.mako.MakoTokenTypes;
import com.jetbrains.mako.ref.MakoFileReferenceSet;
import com.jetbrains.mako.validation.MakoElementVisitor;

import org.jetbrains.annotations.NotNull;

/** name="value" in a tag; a "file" attribute refers to the template files of its path. */
public class MakoTagAttribute extends MakoPsiElement {
  public MakoTagAttribute(@NotNull ASTNode astNode) {
    super(astNode);
  }

  @Override
  public String getName() {
    ASTNode name = getNode().findChildByType(MakoTokenTypes.ATTR_NAME);
    return name == null ? null : name.getText();
  }

  /** The quoted value; null while it is not typed yet. */
  public PsiElement getValue() {
    return findChildByClass(MakoTagAttributeValue.class);
  }

  /** The value's text without its quotes. */
  @NotNull
  public String getValueText() {
    PsiElement value = getValue();
    return value == null ? "" : value.getText().replaceAll("^[\"']|[\"']$", "");
  }

  @NotNull
  @Override
  public PsiReference[] getReferences() {
    return "file".equals(getName()) ? new MakoFileReferenceSet(getValueText(), this).getAllReferences() : PsiReference.EMPTY_ARRAY;
  }

  @Override
  protected void acceptMakoVisitor(MakoElementVisitor visitor) {
    visitor.visitMakoAttribute(this);
  }

  @Override
  public String toString() {
    return "MakoTagAttribute";
  }
}
