// Stand-in for the host's class: an inner node of the syntax tree; its PSI comes from the parser definition.
package com.intellij.psi.impl.source.tree;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;

public class CompositeElement extends TreeElement {
  private TreeElement myFirstChild;
  private TreeElement myLastChild;
  private PsiElement myWrapper;

  public CompositeElement(@NotNull IElementType type) {
    super(type);
  }

  public void rawAddChildren(@NotNull TreeElement child) {
    child.myParent = this;
    child.myPrev = myLastChild;
    if (myLastChild == null) myFirstChild = child;
    else myLastChild.myNext = child;
    myLastChild = child;
  }

  @Override
  public void replaceChild(@NotNull ASTNode oldChild, @NotNull ASTNode newChild) {
    TreeElement old = (TreeElement)oldChild;
    TreeElement replacement = (TreeElement)newChild;
    replacement.myParent = this;
    replacement.myPrev = old.myPrev;
    replacement.myNext = old.myNext;
    if (old.myPrev == null) myFirstChild = replacement;
    else old.myPrev.myNext = replacement;
    if (old.myNext == null) myLastChild = replacement;
    else old.myNext.myPrev = replacement;
    old.myParent = null;
  }

  @Override
  public TreeElement getFirstChildNode() {
    return myFirstChild;
  }

  @Override
  public TreeElement getLastChildNode() {
    return myLastChild;
  }

  @Override
  public String getText() {
    StringBuilder text = new StringBuilder();
    for (TreeElement child = myFirstChild; child != null; child = child.myNext) text.append(child.getText());
    return text.toString();
  }

  @Override
  public int getTextLength() {
    int length = 0;
    for (TreeElement child = myFirstChild; child != null; child = child.myNext) length += child.getTextLength();
    return length;
  }

  @Override
  public ASTNode findChildByType(@NotNull IElementType type) {
    for (TreeElement child = myFirstChild; child != null; child = child.myNext) {
      if (child.getElementType() == type) return child;
    }
    return null;
  }

  @Override
  public LeafElement findLeafElementAt(int offset) {
    for (TreeElement child = myFirstChild; child != null; child = child.myNext) {
      int length = child.getTextLength();
      if (offset < length) return child.findLeafElementAt(offset);
      offset -= length;
    }
    return null;
  }

  @Override
  public PsiElement getPsi() {
    if (this instanceof PsiElement) return (PsiElement)this;
    if (myWrapper == null) {
      TreeElement root = this;
      while (root.myParent != null) root = root.myParent;
      myWrapper = ((FileElement)root).getParserDefinition().createElement(this);
    }
    return myWrapper;
  }
}
