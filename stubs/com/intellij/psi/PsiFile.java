// Stand-in for the host's interface: the PSI of a file.
package com.intellij.psi;

import com.intellij.psi.search.PsiElementProcessor;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PsiFile extends PsiFileSystemItem {
  @Override
  Project getProject();

  @Override
  PsiManager getManager();

  @NotNull
  FileViewProvider getViewProvider();

  VirtualFile getVirtualFile();

  @NotNull
  FileType getFileType();

  @NotNull
  String getName();

  @Nullable
  PsiDirectory getContainingDirectory();

  /** The file this one is a copy of; itself when it is no copy. */
  @NotNull
  default PsiFile getOriginalFile() {
    return this;
  }

  @Override
  default boolean isDirectory() {
    return false;
  }

  @Override
  default boolean processChildren(@NotNull com.intellij.psi.search.PsiElementProcessor<PsiFileSystemItem> processor) {
    return true;
  }

  /** A file's parent is its directory. */
  @Override
  default PsiDirectory getParent() {
    return getContainingDirectory();
  }

  /** As the host's file PSI: every child, leaves (tokens, whitespace) included. */
  @NotNull
  @Override
  default PsiElement[] getChildren() {
    java.util.List<PsiElement> result = new java.util.ArrayList<PsiElement>();
    for (PsiElement child = getFirstChild(); child != null; child = child.getNextSibling()) result.add(child);
    return result.toArray(EMPTY_ARRAY);
  }
}
