// Stand-in for the host's interface: the PSI of a directory.
package com.intellij.psi;

import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PsiDirectory extends PsiElement {
  @NotNull
  String getName();

  @NotNull
  VirtualFile getVirtualFile();

  @Nullable
  PsiDirectory getParentDirectory();

  @Nullable
  PsiFile findFile(@NotNull String name);

  @NotNull
  PsiFile[] getFiles();

  @NotNull
  PsiDirectory[] getSubdirectories();
}
