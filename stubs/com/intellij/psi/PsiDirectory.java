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
  @Override
  default PsiDirectory getParent() {
    return getParentDirectory();
  }

  @Nullable
  PsiFile findFile(@NotNull String name);

  @Nullable
  PsiDirectory findSubdirectory(@NotNull String name);

  @Override
  default boolean isDirectory() {
    return true;
  }

  /** The files, then the subdirectories, until the processor returns false. */
  @Override
  default boolean processChildren(@NotNull com.intellij.psi.search.PsiElementProcessor<PsiFileSystemItem> processor) {
    for (PsiFile file : getFiles()) {
      if (!processor.execute(file)) return false;
    }
    for (PsiDirectory directory : getSubdirectories()) {
      if (!processor.execute(directory)) return false;
    }
    return true;
  }

  @NotNull
  PsiFile[] getFiles();

  @NotNull
  PsiDirectory[] getSubdirectories();
}
