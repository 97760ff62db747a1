// Stand-in for the host's interface: the link between a file's text and its PSI trees.
package com.intellij.psi;

import com.intellij.lang.Language;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface FileViewProvider {
  @NotNull
  PsiManager getManager();

  @NotNull
  VirtualFile getVirtualFile();

  @NotNull
  CharSequence getContents();

  @Nullable
  Language getBaseLanguage();

  @Nullable
  PsiFile getPsi(@NotNull Language language);
}
