// Stand-in for the host's interface: the link between a file's text and its PSI trees.
package com.intellij.psi;

import com.intellij.lang.Language;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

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

  /** The languages of the file's trees; the base language's first. */
  @NotNull
  default Set<Language> getLanguages() {
    return Collections.singleton(getBaseLanguage());
  }

  /** The leaf at the offset of the base language's tree. */
  @Nullable
  default PsiElement findElementAt(int offset) {
    PsiFile file = getPsi(getBaseLanguage());
    return file == null ? null : file.findElementAt(offset);
  }

  @NotNull
  default List<PsiFile> getAllFiles() {
    List<PsiFile> files = new ArrayList<PsiFile>();
    for (Language language : getLanguages()) {
      PsiFile file = getPsi(language);
      if (file != null) files.add(file);
    }
    return files;
  }
}
