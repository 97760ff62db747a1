// Stand-in for the host's class: an inner node of the syntax tree; its PSI comes from the parser definition.
package com.intellij.psi.impl.source.tree;

import com.intellij.lang.Language;
import com.intellij.lang.LanguageParserDefinitions;
import com.intellij.lang.ParserDefinition;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps its children as a doubly linked list and computes text and length by walking them on each
 * call. Its PSI is made lazily by the parser definition of the node type's language, or of the
 * root file's when that language has none.
 */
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
  public void addChild(@NotNull ASTNode child, ASTNode anchorBefore) {
    TreeElement node = (TreeElement)child;
    if (node.myParent != null) node.myParent.removeChild(node);
    if (anchorBefore == null) {
      rawAddChildren(node);
      return;
    }
    TreeElement anchor = (TreeElement)anchorBefore;
    node.myParent = this;
    node.myNext = anchor;
    node.myPrev = anchor.myPrev;
    if (anchor.myPrev == null) myFirstChild = node;
    else anchor.myPrev.myNext = node;
    anchor.myPrev = node;
  }

  @Override
  public void removeChild(@NotNull ASTNode child) {
    TreeElement node = (TreeElement)child;
    if (node.myPrev == null) myFirstChild = node.myNext;
    else node.myPrev.myNext = node.myNext;
    if (node.myNext == null) myLastChild = node.myPrev;
    else node.myNext.myPrev = node.myPrev;
    node.myParent = null;
    node.myNext = node.myPrev = null;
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
      // With children of lengths 3 and 4, offset 5 skips the first and asks the second for offset
      // 2.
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
      // As the host does: the parser definition of the node type's language, else the file's.
      Language language = getElementType().getLanguage();
      ParserDefinition definition = language == null ? null : LanguageParserDefinitions.INSTANCE.forLanguage(language);
      myWrapper = (definition != null ? definition : ((FileElement)root).getParserDefinition()).createElement(this);
    }
    return myWrapper;
  }
}
