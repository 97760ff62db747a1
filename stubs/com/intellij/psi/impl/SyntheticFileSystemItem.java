// Stand-in for the host's class: a file system item that no file is behind.
package com.intellij.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.PsiManager;
import com.intellij.psi.search.PsiElementProcessor;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;

/**
 * Keeps the project and derives the manager from it; it has no syntax tree, and setName always
 * throws. processFileSystemItem only calls the processor's execute.
 */
public abstract class SyntheticFileSystemItem extends UserDataHolderBase implements PsiFileSystemItem {
  protected final Project myProject;

  public SyntheticFileSystemItem(@NotNull Project project) {
    myProject = project;
  }

  @Override
  public ASTNode getNode() {
    return null;
  }

  @Override
  public Project getProject() {
    return myProject;
  }

  @Override
  public PsiManager getManager() {
    return PsiManager.getInstance(myProject);
  }

  @Override
  public PsiElement getNavigationElement() {
    return this;
  }

  /** The stand-in renames nothing. */
  public PsiElement setName(@NotNull String name) throws IncorrectOperationException {
    throw new IncorrectOperationException("the stand-in renames nothing");
  }

  @Override
  public abstract PsiFileSystemItem getParent();

  /** Gives the item to the processor. */
  protected static boolean processFileSystemItem(PsiElementProcessor<PsiFileSystemItem> processor, PsiFileSystemItem item) {
    return processor.execute(item);
  }
}
