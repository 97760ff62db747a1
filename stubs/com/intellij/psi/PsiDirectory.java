// Stand-in for the host's interface: the PSI of a directory.
package com.intellij.psi;

import com.intellij.psi.search.PsiElementProcessor;

import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PsiDirectory extends PsiFileSystemItem {
  @NotNull
  String getName();

  @NotNull
  VirtualFile getVirtualFile();

  @Nullable
  PsiDirectory getParentDirectory();

  @Nullable
  PsiFile findFile(@NotNull String name);

  @Nullable
  PsiDirectory findSubdirectory(@NotNull String name);

  @NotNull
  PsiFile[] getFiles();

  @NotNull
  PsiDirectory[] getSubdirectories();

  @Override
  @Nullable
  default PsiDirectory getParent() {
    return getParentDirectory();
  }

  @Override
  default boolean processChildren(PsiElementProcessor<PsiFileSystemItem> processor) {
    for (PsiDirectory directory : getSubdirectories()) {
      if (!processor.execute(directory)) return false;
    }
    for (PsiFile file : getFiles()) {
      if (!processor.execute(file)) return false;
    }
    return true;
  }
}
