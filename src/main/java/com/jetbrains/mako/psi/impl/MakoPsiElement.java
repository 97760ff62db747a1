package com.jetbrains.mako.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.jetbrains.mako.validation.MakoElementVisitor;
import com.jetbrains.python.psi.impl.PyElementImpl;

import org.jetbrains.annotations.NotNull;

/** Base of the Mako PSI: a Python element that Mako visitors visit by kind. */
public class MakoPsiElement extends PyElementImpl {
  public MakoPsiElement(@NotNull ASTNode astNode) {
    super(astNode);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof MakoElementVisitor) {
      acceptMakoVisitor((MakoElementVisitor)visitor);
    }
    else {
      super.accept(visitor);
    }
  }

  protected void acceptMakoVisitor(MakoElementVisitor visitor) {
    visitor.visitMakoElement(this);
  }

  /** Called when something below this element changed. */
  public void subtreeChanged() {
  }
}
