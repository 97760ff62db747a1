// Stand-in for the host's interface: a file or directory in the PSI.
package com.intellij.psi;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.search.PsiElementProcessor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PsiFileSystemItem extends PsiElement {
  @NotNull
  String getName();

  @Override
  @Nullable
  PsiFileSystemItem getParent();

  VirtualFile getVirtualFile();

  boolean processChildren(PsiElementProcessor<PsiFileSystemItem> processor);
}
