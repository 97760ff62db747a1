// Stand-in for the host's class: the PSI of files and directories.
package com.intellij.psi.impl.source.resolve.reference.impl.providers;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.PsiManager;

public class FileReferenceHelper {
  public static PsiFileSystemItem getPsiFileSystemItem(PsiManager manager, VirtualFile file) {
    return file.isDirectory() ? manager.findDirectory(file) : manager.findFile(file);
  }
}
