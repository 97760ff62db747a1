// Stand-in for the host's class: a file with a tree per language of getLanguages(), each made by createFile.
package com.intellij.psi;

import com.intellij.lang.Language;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public abstract class MultiplePsiFilesPerDocumentFileViewProvider extends SingleRootFileViewProvider {
  private final Map<Language, PsiFile> myRoots = new HashMap<Language, PsiFile>();

  public MultiplePsiFilesPerDocumentFileViewProvider(PsiManager manager, VirtualFile virtualFile, boolean eventSystemEnabled) {
    super(manager, virtualFile);
  }

  @NotNull
  @Override
  public abstract Language getBaseLanguage();

  @NotNull
  @Override
  public abstract Set<Language> getLanguages();

  /** The tree of the language (made on first request); null for other languages. */
  @Override
  public PsiFile getPsi(@NotNull Language language) {
    if (!getLanguages().contains(language)) return null;
    if (!myRoots.containsKey(language)) myRoots.put(language, createFile(language));
    return myRoots.get(language);
  }

  protected abstract PsiFile createFile(@NotNull Language lang);

  protected abstract MultiplePsiFilesPerDocumentFileViewProvider cloneInner(VirtualFile fileCopy);
}
