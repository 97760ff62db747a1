// Stand-in for the host's interface: a file or directory in the PSI.
package com.intellij.psi;

import com.intellij.openapi.vfs.VirtualFile;

import javax.swing.Icon;

public interface PsiFileSystemItem extends NavigatablePsiElement {
  @Override
  String getName();

  VirtualFile getVirtualFile();

  boolean isDirectory();

  default Icon getIcon(int flags) {
    return null;
  }
}
