// Stand-in for the host's class: the PSI manager's cache of parsed files.
package com.intellij.psi.impl.file.impl;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Map;

public class FileManager {
  private final Map<VirtualFile, PsiFile> myFiles;

  private com.intellij.psi.PsiManager myManager;

  public FileManager(Map<VirtualFile, PsiFile> files) {
    myFiles = files;
  }

  public FileManager(Map<VirtualFile, PsiFile> files, @NotNull com.intellij.psi.PsiManager manager) {
    this(files);
    myManager = manager;
  }

  /** The file's PSI, parsed by the project's manager when not yet cached. */
  @Nullable
  public PsiFile findFile(@NotNull VirtualFile file) {
    PsiFile cached = myFiles.get(file);
    return cached != null || myManager == null ? cached : myManager.findFile(file);
  }

  /** The file already parsed, without parsing it. */
  @Nullable
  public PsiFile getCachedPsiFile(VirtualFile file) {
    return myFiles.get(file);
  }
}
