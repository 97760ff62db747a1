// Stand-in for the host's interface: a node of the syntax tree.
package com.intellij.lang;

import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.UserDataHolder;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ASTNode extends UserDataHolder {
  @NotNull
  IElementType getElementType();

  String getText();

  TextRange getTextRange();

  int getStartOffset();

  int getTextLength();

  ASTNode getTreeParent();

  ASTNode getFirstChildNode();

  ASTNode getLastChildNode();

  ASTNode getTreeNext();

  ASTNode getTreePrev();

  @Nullable
  ASTNode findChildByType(@NotNull IElementType type);

  PsiElement getPsi();

  /** The children of the types in the set (all children when the set is null). */
  @NotNull
  ASTNode[] getChildren(@Nullable TokenSet filter);

  void replaceChild(@NotNull ASTNode oldChild, @NotNull ASTNode newChild);
}
