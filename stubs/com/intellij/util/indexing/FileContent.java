// Stand-in for the host's interface: a file given to an indexer.
package com.intellij.util.indexing;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

public interface FileContent {
  @NotNull
  VirtualFile getFile();

  PsiFile getPsiFile();
}
