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

  @Nullable
  default com.intellij.openapi.editor.Document getDocument() {
    return PsiDocumentManager.getInstance(getManager().getProject()).getDocument(getPsi(getBaseLanguage()));
  }

  /** The leaf at the offset in the language's tree. */
  @Nullable
  default PsiElement findElementAt(int offset, @NotNull Language language) {
    PsiFile file = getPsi(language);
    return file == null ? null : file.findElementAt(offset);
  }

  /** The leaf at the offset of the base language's tree. */
  @Nullable
  default PsiElement findElementAt(int offset, @NotNull Class<? extends Language> languageClass) {
    for (Language language : getLanguages()) {
      if (languageClass.isInstance(language)) return findElementAt(offset, language);
    }
    return null;
  }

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


  /** The reference of the leaf at the offset or of the nearest parent that has one. */
  @Nullable
  default PsiReference findReferenceAt(int offset, @NotNull Language language) {
    for (PsiElement element = findElementAt(offset, language); element != null && !(element instanceof PsiFile); element = element.getParent()) {
      PsiReference reference = element.getReference();
      if (reference != null) return reference;
    }
    return null;
  }
}
