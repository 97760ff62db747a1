// Stand-in for the host's interface: a PSI element. The defaults read the element's syntax tree node.
package com.intellij.psi;

import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.UserDataHolder;
import com.intellij.psi.impl.source.tree.CompositeElement;
import com.intellij.psi.impl.source.tree.TreeElement;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.SearchScope;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

public interface PsiElement extends UserDataHolder {
  PsiElement[] EMPTY_ARRAY = new PsiElement[0];

  ASTNode getNode();

  default Project getProject() {
    return getContainingFile().getProject();
  }

  /** The element type's language; types common to all languages take the parent's. */
  default Language getLanguage() {
    Language language = getNode().getElementType().getLanguage();
    return language != null || getParent() == null ? language : getParent().getLanguage();
  }

  default PsiManager getManager() {
    return getContainingFile().getManager();
  }

  /** The children backed by inner nodes; leaves (tokens, whitespace) are left out. */
  @NotNull
  default PsiElement[] getChildren() {
    List<PsiElement> result = new ArrayList<PsiElement>();
    for (ASTNode child = getNode().getFirstChildNode(); child != null; child = child.getTreeNext()) {
      if (child instanceof CompositeElement) result.add(child.getPsi());
    }
    return result.toArray(EMPTY_ARRAY);
  }

  default PsiElement getParent() {
    return psiOf(getNode().getTreeParent());
  }

  default PsiElement getFirstChild() {
    return psiOf(getNode().getFirstChildNode());
  }

  default PsiElement getLastChild() {
    return psiOf(getNode().getLastChildNode());
  }

  default PsiElement getNextSibling() {
    return psiOf(getNode().getTreeNext());
  }

  default PsiElement getPrevSibling() {
    return psiOf(getNode().getTreePrev());
  }

  default PsiFile getContainingFile() {
    ASTNode node = getNode();
    if (node == null) return null;
    while (node.getTreeParent() != null) node = node.getTreeParent();
    PsiElement root = node.getPsi();
    return root instanceof PsiFile ? (PsiFile)root : null;
  }

  default TextRange getTextRange() {
    return getNode().getTextRange();
  }

  default int getTextOffset() {
    return getTextRange().getStartOffset();
  }

  default int getTextLength() {
    return getNode().getTextLength();
  }

  default String getText() {
    return getNode().getText();
  }

  /** The leaf at the offset, counted from this element's start. */
  @Nullable
  default PsiElement findElementAt(int offset) {
    return psiOf(((TreeElement)getNode()).findLeafElementAt(offset));
  }

  default void accept(@NotNull PsiElementVisitor visitor) {
    visitor.visitElement(this);
  }

  /** Visits every child, leaves included. */
  default void acceptChildren(@NotNull PsiElementVisitor visitor) {
    for (PsiElement child = getFirstChild(); child != null; child = child.getNextSibling()) child.accept(visitor);
  }

  /** Elements of the stand-in's trees are never invalidated. */
  default boolean isValid() {
    return true;
  }

  default int getStartOffsetInParent() {
    PsiElement parent = getParent();
    return parent == null ? 0 : getTextRange().getStartOffset() - parent.getTextRange().getStartOffset();
  }

  default PsiElement getNavigationElement() {
    return this;
  }

  default PsiElement getOriginalElement() {
    return this;
  }

  @NotNull
  default SearchScope getUseScope() {
    return GlobalSearchScope.allScope(getProject());
  }

  /** Puts the new element (taken out of its own tree) in this one's place. */
  default PsiElement replace(@NotNull PsiElement newElement) throws IncorrectOperationException {
    getNode().getTreeParent().replaceChild(getNode(), newElement.getNode());
    return newElement;
  }

  default boolean isEquivalentTo(PsiElement another) {
    return this == another;
  }

  /** Gives the processor the declarations of this scope; false when it stopped. */
  default boolean processDeclarations(@NotNull com.intellij.psi.scope.PsiScopeProcessor processor, @NotNull ResolveState state,
                                      @Nullable PsiElement lastParent, @NotNull PsiElement place) {
    return true;
  }

  /** The reference of the element or of an element around it that covers the offset (from this element's start). */
  @Nullable
  default PsiReference findReferenceAt(int offset) {
    int start = getTextRange().getStartOffset();
    for (PsiElement element = findElementAt(offset); element != null; element = element == this ? null : element.getParent()) {
      for (PsiReference reference : element.getReferences()) {
        if (reference.getRangeInElement().shiftRight(element.getTextRange().getStartOffset() - start).containsOffset(offset)) return reference;
      }
    }
    return null;
  }

  /**
   * Puts the element (taken out of its own tree) among this one's children before the anchor (at the end without one);
   * before an anchor that starts a line, the element ends its own line.
   */
  default PsiElement addBefore(@NotNull PsiElement element, @Nullable PsiElement anchor) throws IncorrectOperationException {
    ASTNode before = anchor == null ? null : anchor.getNode();
    if (before != null && (before.getTreePrev() == null || before.getTreePrev().getText().endsWith("\n")) && !element.getText().endsWith("\n")) {
      getNode().addChild(new com.intellij.psi.impl.source.tree.PsiWhiteSpaceImpl("\n"), before);
      before = before.getTreePrev();
    }
    getNode().addChild(element.getNode(), before);
    return element;
  }

  @Nullable
  default Icon getIcon(int flags) {
    return null;
  }

  @Nullable
  default PsiReference getReference() {
    return null;
  }

  /** The element's references; elements that take contributed references add them from ReferenceProvidersRegistry. */
  @NotNull
  default PsiReference[] getReferences() {
    PsiReference reference = getReference();
    return reference == null ? PsiReference.EMPTY_ARRAY : new PsiReference[]{reference};
  }

  private static PsiElement psiOf(ASTNode node) {
    return node == null ? null : node.getPsi();
  }
}
