// Stand-in for the host's interface: a file or directory of the PSI.
package com.intellij.psi;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.search.PsiElementProcessor;

import org.jetbrains.annotations.Nullable;

public interface PsiFileSystemItem extends NavigatablePsiElement {
  String getName();

  VirtualFile getVirtualFile();

  @Override
  @Nullable
  PsiFileSystemItem getParent();

  boolean processChildren(PsiElementProcessor<PsiFileSystemItem> processor);
}
