/*
 * Models a named expression in a template as a renamable name owner. getNameNode finds the ID
 * token child. Renaming swaps in a new element built from a generated identifier node. References
 * are delegated to the enclosing tag when that tag supplies them. getUseScope limits searches to
 * the declaring tag and the content after it, until an end tag closes the enclosing block.
 */
package com.jetbrains.django.lang.template.psi.impl;

import com.google.common.collect.Lists;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNameIdentifierOwner;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.LocalSearchScope;
import com.intellij.psi.search.SearchScope;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.PlatformIcons;
import com.intellij.util.containers.Stack;
import com.jetbrains.django.lang.template.DjangoTemplateElementGenerator;
import com.jetbrains.django.lang.template.parsing.DjangoTemplateTokenTypes;
import com.jetbrains.django.lang.template.psi.DjangoTagName;
import com.jetbrains.django.lang.template.psi.VariableDeclaringTag;
import com.jetbrains.django.lang.template.ref.DjangoReferenceProvidingTag;
import com.jetbrains.django.lang.template.tags.DjangoTag;
import com.jetbrains.django.model.TagLibrary;

import java.util.List;

import javax.swing.Icon;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DjangoNamedExpressionImpl extends DjangoElementImpl implements PsiNameIdentifierOwner {

  public DjangoNamedExpressionImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public String toString() {
    return "DjangoNamedExpression";
  }

  /**
   * The name is the whole element text, not only the ID child.
   */
  public String getName() {
        return this.getText();
    }

  /**
   * Returns whatever replace returns, which is the new element inserted in place of this one.
   */
  public PsiElement setName(@NonNls @NotNull String name) throws IncorrectOperationException {
    return replace(new DjangoNamedExpressionImpl(DjangoTemplateElementGenerator.getInstance(getProject()).createNameIdentifier(name)));
  }

  public PsiElement getNameIdentifier() {
    final ASTNode nameNode = getNameNode();
    // Null when there is no ID child.
    return nameNode != null ? nameNode.getPsi() : null;
  }

  @Nullable
  public ASTNode getNameNode() {
    return getNode().findChildByType(DjangoTemplateTokenTypes.ID);
  }

  @NotNull
  public PsiReference[] getReferences() {
    // Only the nearest enclosing DjangoTag is checked, and references exist only if it implements
    // DjangoReferenceProvidingTag.
    DjangoTag tag = PsiTreeUtil.getParentOfType(this, DjangoTag.class);
    if (tag instanceof DjangoReferenceProvidingTag) {
      return ((DjangoReferenceProvidingTag)tag).getNamedExpressionReferences(this);
    }
    return PsiReference.EMPTY_ARRAY;
  }

  @NotNull
  @Override
  public SearchScope getUseScope() {
    List<PsiElement> scope = Lists.newArrayList();

    final VariableDeclaringTag tag = PsiTreeUtil.getParentOfType(this, VariableDeclaringTag.class);
    if (tag == null) {
      // Without a variable-declaring ancestor, the default scope from the superclass is used.
      return super.getUseScope();
    }

    scope.add(tag);
    final DjangoTagNameImpl tagName = PsiTreeUtil.getChildOfType(tag, DjangoTagNameImpl.class);
    final TagLibrary lib = TagLibrary.getInstance(getProject());
    Stack<DjangoTagName> closeTags = new Stack<DjangoTagName>();
    // The walk starts at the sibling after the declaring tag's parent, so it moves forward through
    // content at that level.
    PsiElement next = tag.getParent().getNextSibling();
    while (next != null) {
      scope.add(next);
      // A sibling with no tag name inside it still joins the scope, but it does not affect the
      // stack.
      DjangoTagNameImpl newTag = PsiTreeUtil.findChildOfAnyType(next, DjangoTagNameImpl.class);
      if (newTag == null) {
        next = next.getNextSibling();
        continue;
      }
      // Tags that need a closing tag are pushed, so their own end tags are not taken as the end of
      // the declaring block.
      if (lib.requiresCloseTag(newTag)) {
        closeTags.add(newTag);
      }
      if (TagLibrary.startsWithEndPrefix(newTag)) {
        // an end tag with no open tag pending closes the enclosing block
        if (closeTags.size() <= 0) {
          break;
        }
        // Only the top of the stack is compared, so an end tag that does not match it leaves the
        // stack unchanged. Example: for siblings [open A, end A, end B], where end A closes A, A
        // is pushed (size 1), end A pops it (size 0), and end B meets an empty stack and stops the
        // walk. All three are already in the scope.
        if (TagLibrary.isCloseTagFor(newTag, closeTags.peek())) {
          closeTags.pop();
        }
      }
      next = next.getNextSibling();
    }

    // Every visited sibling is in the scope, including the end tag that stopped the walk.
    return new LocalSearchScope(PsiUtilCore.toPsiElementArray(scope));
  }

  public Icon getIcon(int flags) {
    // The same icon is returned whatever the flags are.
    return PlatformIcons.VARIABLE_ICON;
  }
}
