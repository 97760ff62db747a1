// Stand-in for the host's class: a syntax tree node linked to its parent and siblings.
package com.intellij.psi.impl.source.tree;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

public abstract class TreeElement extends UserDataHolderBase implements ASTNode {
  private final IElementType myType;
  CompositeElement myParent;
  TreeElement myNext;
  TreeElement myPrev;

  protected TreeElement(@NotNull IElementType type) {
    myType = type;
  }

  @Override
  @NotNull
  public IElementType getElementType() {
    return myType;
  }

  /** Sum of the lengths of everything before this node in the tree. */
  @Override
  public int getStartOffset() {
    int offset = 0;
    for (TreeElement element = this; element.myParent != null; element = element.myParent) {
      for (TreeElement prev = element.myPrev; prev != null; prev = prev.myPrev) {
        offset += prev.getTextLength();
      }
    }
    return offset;
  }

  @Override
  public TextRange getTextRange() {
    int start = getStartOffset();
    return new TextRange(start, start + getTextLength());
  }

  @Override
  public CompositeElement getTreeParent() {
    return myParent;
  }

  @Override
  public TreeElement getTreeNext() {
    return myNext;
  }

  @Override
  public TreeElement getTreePrev() {
    return myPrev;
  }

  @Override
  public TreeElement getFirstChildNode() {
    return null;
  }

  @Override
  public TreeElement getLastChildNode() {
    return null;
  }

  @Override
  public ASTNode findChildByType(@NotNull IElementType type) {
    return null;
  }

  @Override
  @NotNull
  public ASTNode[] getChildren(@Nullable TokenSet filter) {
    List<ASTNode> result = new ArrayList<ASTNode>();
    for (ASTNode child = getFirstChildNode(); child != null; child = child.getTreeNext()) {
      if (filter == null || filter.contains(child.getElementType())) result.add(child);
    }
    return result.toArray(new ASTNode[0]);
  }

  @Override
  public void addChild(@NotNull ASTNode child) {
    addChild(child, null);
  }

  @Override
  public void addChild(@NotNull ASTNode child, ASTNode anchorBefore) {
    throw new UnsupportedOperationException("a leaf has no children");
  }

  @Override
  public void removeChild(@NotNull ASTNode child) {
    throw new UnsupportedOperationException("a leaf has no children");
  }

  @Override
  public void replaceChild(@NotNull ASTNode oldChild, @NotNull ASTNode newChild) {
    throw new UnsupportedOperationException("a leaf has no children");
  }

  /** The leaf covering the offset (relative to this node's start), or null past the end. */
  public abstract LeafElement findLeafElementAt(int offset);

  @Override
  public String toString() {
    return getClass().getSimpleName() + "(" + myType + ")";
  }
}
