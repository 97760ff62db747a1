// Stand-in for the host's class: the PSI manager's cache of parsed files.
package com.intellij.psi.impl.file.impl;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.Nullable;

import java.util.Map;

public class FileManager {
  private final Map<VirtualFile, PsiFile> myFiles;

  public FileManager(Map<VirtualFile, PsiFile> files) {
    myFiles = files;
  }

  /** The file already parsed, without parsing it. */
  @Nullable
  public PsiFile getCachedPsiFile(VirtualFile file) {
    return myFiles.get(file);
  }
}
