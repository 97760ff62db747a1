/*
 * Provides the syntax-tree node for a Mako call tag and serves its name, its namespace, its
 * argument attributes and a reference that resolves the call. getName, getNamespace,
 * getQualifiedName and getNameRange all start from getNameElement, so a change to how that element
 * is found changes all four. Arguments are the MakoTagAttribute children of this node. Each
 * reference request builds a new MakoCallReference.
 */
package com.jetbrains.mako.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.containers.HashSet;
import com.jetbrains.mako.MakoTokenTypes;
import com.jetbrains.mako.psi.MakoTagBlock;
import com.jetbrains.mako.ref.MakoCallReference;
import com.jetbrains.mako.validation.MakoElementVisitor;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MakoCall extends MakoPsiElement implements MakoTagBlock {

  public MakoCall(@NotNull ASTNode astNode_) {
    super(astNode_);
  }

  /**
   * Looks in three places in turn: a qualified tag name inside the first child (the opening tag),
   * then a qualified name directly under this node, then a plain tag name directly under it.
   * Returns null when there are no children or none of these is found.
   */
  @Nullable
  private PsiElement getNameElement() {
    final PsiElement tag = getFirstChild();
    if (tag == null) {
      return null;
    }
    final ASTNode qualifiedName = tag.getNode().findChildByType(MakoTokenTypes.MAKO_QUALIFIED_TAG_NAME);
    if (qualifiedName != null) {
      return qualifiedName.getPsi();
    }
    final PsiElement namespaceElement = findChildByType(MakoTokenTypes.MAKO_QUALIFIED_TAG_NAME);
    if (namespaceElement != null) {
      return namespaceElement;
    }
    else {
      return findChildByType(MakoTokenTypes.MAKO_TAG_NAME);
    }
  }

  @Override
  @NotNull
  public String getName() {
    final PsiElement element = getNameElement();
    if (element != null) {
      // For a qualified name such as "ns:foo" the last child is the tag name "foo", which is
      // returned. A trailing colon, as in "ns:", gives an empty name. Any other shape returns the
      // whole element text.
      final PsiElement child = element.getLastChild();
      if (child != null && child.getNode().getElementType() == MakoTokenTypes.MAKO_TAG_NAME) {
        return child.getText();
      }
      else if (child != null && child.getNode().getElementType() == MakoTokenTypes.MAKO_COLON) {
        return "";
      }
      return element.getText();

    }
    else {
      return "";
    }
  }

  public String getNamespace() {
    final PsiElement namespaceElement = getNameElement();
    if (namespaceElement == null) {
      return null;
    }
    // For "ns:foo" the first child is the tag-name token "ns", which becomes the namespace. A
    // first child of any other type, or none at all, gives null.
    final PsiElement namespace = namespaceElement.getFirstChild();
    if (namespace != null && namespace.getNode().getElementType() == MakoTokenTypes.MAKO_TAG_NAME) {
      return namespace.getText();
    }
    else {
      return null;
    }
  }

  public String getQualifiedName() {
    PsiElement nameElement = getNameElement();
    if (nameElement == null) {
      return null;
    }
    else {
      return nameElement.getText();
    }
  }

  @NotNull
  public MakoTagAttribute[] getArguments() {
    MakoTagAttribute[] args = PsiTreeUtil.getChildrenOfType(this, MakoTagAttribute.class);
    // getChildrenOfType returns null when it finds no matches, so an empty array stands in for it
    // and callers can always iterate.
    return (args == null) ? new MakoTagAttribute[0] : args;
  }

  @NotNull
  public Set<String> getArgumentsNames() {
    // Attributes that share a name collapse into a single entry.
    Set<String> names = new HashSet<String>();
    for (MakoTagAttribute argument : getArguments()) {
      names.add(argument.getName());
    }
    return names;
  }

  @Override
  public String toString() {
    return "MakoCall";
  }

  @NotNull
  public MakoCallReference getCallReference() {
    return new MakoCallReference(this);
  }

  public TextRange getNameRange() {
    PsiElement e = getNameElement();
    // With no name element the result is the empty range rather than null.
    return e == null ? TextRange.EMPTY_RANGE : e.getTextRange();
  }

  @Override
  protected void acceptMakoVisitor(MakoElementVisitor visitor) {
    visitor.visitMakoCall(this);
  }

  @Override
  @NotNull
  public PsiReference getReference() {
    return getCallReference();
  }
}
