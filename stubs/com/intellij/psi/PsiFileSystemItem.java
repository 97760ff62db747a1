// Stand-in for the host's interface: a file or directory in the PSI.
package com.intellij.psi;

import javax.swing.Icon;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.search.PsiElementProcessor;

import org.jetbrains.annotations.NotNull;

public interface PsiFileSystemItem extends PsiNamedElement, NavigatablePsiElement {
  @NotNull
  String getName();

  boolean isDirectory();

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
