// Stand-in for the host's class: base of the Python PSI, over a tree node.
package com.jetbrains.python.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.navigation.ItemPresentation;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.psi.util.PsiTreeUtil;
import com.jetbrains.python.psi.PyElement;
import com.jetbrains.python.psi.PyElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.Icon;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

public class PyElementImpl extends ASTWrapperPsiElement implements PyElement {
  public PyElementImpl(@NotNull ASTNode node) {
    super(node);
  }

  /** For the stub constructors of the subclasses: the stand-in builds no stubs, so none can be passed. */
  protected static ASTNode noStubs(Object stub) {
    // Unlike the host, where stub-based elements can be built from index stubs, this always throws
    // UnsupportedOperationException, so any subclass stub constructor fails.
    throw new UnsupportedOperationException("the stand-in builds no stubs");
  }

  @Override
  @Nullable
  public String getName() {
    return null;
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof PyElementVisitor) acceptPyVisitor((PyElementVisitor)visitor);
    else super.accept(visitor);
  }

  protected void acceptPyVisitor(PyElementVisitor visitor) {
    visitor.visitPyElement(this);
  }

  public ItemPresentation getPresentation() {
    return new PyElementPresentation(this);
  }

  public Icon getIcon(int flags) {
    return null;
  }

  @Nullable
  protected <T extends PsiElement> T findChildByClass(@NotNull Class<T> aClass) {
    return PsiTreeUtil.getChildOfType(this, aClass);
  }

  @NotNull
  @SuppressWarnings("unchecked")
  protected <T extends PsiElement> T[] findChildrenByClass(@NotNull Class<T> aClass) {
    List<T> children = PsiTreeUtil.getChildrenOfTypeAsList(this, aClass);
    return children.toArray((T[])Array.newInstance(aClass, children.size()));
  }

  @Nullable
  @SuppressWarnings("unchecked")
  protected <T extends PsiElement> T findChildByType(@NotNull IElementType type) {
    ASTNode child = getNode().findChildByType(type);
    return child == null ? null : (T)child.getPsi();
  }

  @Nullable
  protected PsiElement findChildByType(@NotNull TokenSet types) {
    ASTNode[] children = getNode().getChildren(types);
    return children.length == 0 ? null : children[0].getPsi();
  }

  @NotNull
  protected List<PsiElement> findChildrenByType(@NotNull IElementType type) {
    List<PsiElement> result = new ArrayList<PsiElement>();
    for (ASTNode child : getNode().getChildren(TokenSet.create(type))) result.add(child.getPsi());
    return result;
  }

  /** The PSI of the first child node of the type. */
  @Nullable
  protected <T extends PsiElement> T childToPsi(@NotNull IElementType type) {
    return findChildByType(type);
  }

  /**
   * With no stubs this always reads the syntax tree, where the host would read a loaded stub
   * first; the same holds for getStubOrPsiParentOfType.
   */
  @Nullable
  public <T extends PsiElement> T getStubOrPsiChild(@NotNull IElementType type) {
    return findChildByType(type);
  }

  @Nullable
  public <T extends PsiElement> T getStubOrPsiParentOfType(@NotNull Class<T> parentClass) {
    return PsiTreeUtil.getParentOfType(this, parentClass);
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + "(" + getNode().getElementType() + ")";
  }
}
