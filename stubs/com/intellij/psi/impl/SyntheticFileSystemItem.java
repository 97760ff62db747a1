// Stand-in for the host's class: a file-system item that stands for no real file or directory of its own.
package com.intellij.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.psi.PsiFileSystemItem;

import org.jetbrains.annotations.NotNull;

public abstract class SyntheticFileSystemItem extends UserDataHolderBase implements PsiFileSystemItem {
  private final Project myProject;

  protected SyntheticFileSystemItem(@NotNull Project project) {
    myProject = project;
  }

  @Override
  public Project getProject() {
    return myProject;
  }

  /** It has no syntax tree. */
  @Override
  public ASTNode getNode() {
    return null;
  }
}
