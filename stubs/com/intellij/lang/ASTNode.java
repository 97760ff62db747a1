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

  /** The children of the types (all with a null filter). */
  @NotNull
  ASTNode[] getChildren(@Nullable TokenSet filter);

  default ASTNode findChildByType(@NotNull TokenSet types) {
    ASTNode[] children = getChildren(types);
    return children.length == 0 ? null : children[0];
  }

  void addChild(@NotNull ASTNode child);

  /** Adds the child before the anchor (at the end for a null anchor), taking it out of its old parent. */
  void addChild(@NotNull ASTNode child, @Nullable ASTNode anchorBefore);

  void removeChild(@NotNull ASTNode child);

  void replaceChild(@NotNull ASTNode oldChild, @NotNull ASTNode newChild);
}
