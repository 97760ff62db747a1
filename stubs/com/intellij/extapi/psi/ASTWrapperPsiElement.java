// Stand-in for the host's class: a PSI element wrapping an inner tree node.
package com.intellij.extapi.psi;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public class ASTWrapperPsiElement extends UserDataHolderBase implements PsiElement {
  private final ASTNode myNode;

  public ASTWrapperPsiElement(@NotNull ASTNode node) {
    myNode = node;
  }

  @Override
  @NotNull
  public ASTNode getNode() {
    return myNode;
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + "(" + myNode.getElementType() + ")";
  }

  /** Elements have no name unless they say so. */
  public String getName() {
    return null;
  }
}
