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

  /** A new empty file of the name in the directory. */
  default PsiFile createFile(@NotNull String name) throws com.intellij.util.IncorrectOperationException {
    try {
      // findOrCreateChildData gives back a file that already exists, so a taken name raises no
      // error, unlike the IntelliJ Platform, which throws IncorrectOperationException.
      return getManager().findFile(getVirtualFile().findOrCreateChildData(this, name));
    }
    catch (java.io.IOException e) {
      throw new com.intellij.util.IncorrectOperationException(e.getMessage());
    }
  }

  default PsiDirectory createSubdirectory(@NotNull String name) throws com.intellij.util.IncorrectOperationException {
    java.io.File dir = new java.io.File(getVirtualFile().getPath(), name);
    if (!dir.mkdir()) throw new com.intellij.util.IncorrectOperationException("cannot create " + dir);
    return findSubdirectory(name);
  }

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
