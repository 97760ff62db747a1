// Stand-in for the host's class: a file with a PSI tree per language, over one text.
package com.intellij.psi;

import com.intellij.lang.Language;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.templateLanguages.OuterLanguageElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public abstract class MultiplePsiFilesPerDocumentFileViewProvider implements FileViewProvider {
  private final PsiManager myManager;
  private final VirtualFile myFile;
  private final Map<Language, PsiFile> myRoots = new HashMap<Language, PsiFile>();
  private String myContents;

  public MultiplePsiFilesPerDocumentFileViewProvider(@NotNull PsiManager manager, @NotNull VirtualFile file, boolean eventSystemEnabled) {
    // eventSystemEnabled is ignored; in the IntelliJ Platform it decides whether PSI events are
    // raised.
    myManager = manager;
    myFile = file;
  }

  @NotNull
  @Override
  public PsiManager getManager() {
    return myManager;
  }

  @NotNull
  @Override
  public VirtualFile getVirtualFile() {
    return myFile;
  }

  @NotNull
  @Override
  public CharSequence getContents() {
    // The text is read once and kept; the IntelliJ Platform's provider follows later edits of the
    // document.
    if (myContents == null) {
      try {
        myContents = VfsUtilCore.loadText(myFile);
      }
      catch (IOException e) {
        throw new UncheckedIOException(e);
      }
    }
    return myContents;
  }

  @NotNull
  @Override
  public abstract Language getBaseLanguage();

  @NotNull
  @Override
  public abstract Set<Language> getLanguages();

  @Nullable
  protected abstract PsiFile createFile(@NotNull Language lang);

  protected abstract MultiplePsiFilesPerDocumentFileViewProvider cloneInner(VirtualFile file);

  @Nullable
  @Override
  public PsiFile getPsi(@NotNull Language target) {
    if (!getLanguages().contains(target)) return null;
    PsiFile file = myRoots.get(target);
    if (file == null) {
      file = createFile(target);
      if (file != null) myRoots.put(target, file);
    }
    return file;
  }

  /** The leaf at the offset in the first tree (base language first) that has one of its own there. */
  @Nullable
  @Override
  public PsiElement findElementAt(int offset) {
    PsiElement outer = null;
    for (PsiFile file : getAllFiles()) {
      PsiElement element = file.findElementAt(offset);
      if (element != null && !(element instanceof OuterLanguageElement)) return element;
      if (outer == null) outer = element;
    }
    return outer;
  }
}
