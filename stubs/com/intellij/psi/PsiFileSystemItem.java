// Stand-in for the host's interface: a file or directory in the PSI.
package com.intellij.psi;

import org.jetbrains.annotations.Nullable;

import javax.swing.Icon;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.search.PsiElementProcessor;

import org.jetbrains.annotations.NotNull;

public interface PsiFileSystemItem extends PsiNamedElement, NavigatablePsiElement {
  @NotNull
  String getName();

  default boolean isDirectory() {
    return getVirtualFile() != null && getVirtualFile().isDirectory();
  }

  @Override
  PsiFileSystemItem getParent();

  VirtualFile getVirtualFile();

  /** Throws when the name is not allowed. */
  default void checkSetName(String name) throws com.intellij.util.IncorrectOperationException {
  }

  /** Gives the processor each child until it returns false. */
  boolean processChildren(@NotNull PsiElementProcessor<PsiFileSystemItem> processor);


  default Icon getIcon(int flags) {
    return null;
  }
}
