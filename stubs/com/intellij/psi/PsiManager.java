// Stand-in for the host's class: finds the PSI of files in a project.
package com.intellij.psi;

import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import com.intellij.psi.impl.PsiManagerImpl;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.impl.file.PsiDirectoryImpl;

import host.Launcher;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.HashMap;
import java.util.Map;

public class PsiManager {
  private static final Key<PsiManager> KEY = Key.create("PsiManager");
  private final Project myProject;
  protected final Map<VirtualFile, PsiFile> myFiles = new HashMap<VirtualFile, PsiFile>();

  protected PsiManager(@NotNull Project project) {
    myProject = project;
  }

  @NotNull
  public static PsiManager getInstance(@NotNull Project project) {
    PsiManager manager = project.getUserData(KEY);
    if (manager == null) {
      manager = new PsiManagerImpl(project);
      project.putUserData(KEY, manager);
    }
    return manager;
  }

  @NotNull
  public Project getProject() {
    return myProject;
  }

  /** The PSI of a directory; null for a file. */
  @Nullable
  public PsiDirectory findDirectory(@NotNull VirtualFile file) {
    return file.isDirectory() ? new PsiDirectoryImpl(this, file) : null;
  }

  /** The file parsed in the language of its file type, a plain-text file for a type with no language; null for directories. */
  @Nullable
  public PsiFile findFile(@NotNull VirtualFile file) {
    if (file.isDirectory()) return null;
    PsiFile psiFile = myFiles.get(file);
    if (psiFile == null) {
      FileViewProvider viewProvider = findViewProvider(file);
      Language language = viewProvider.getBaseLanguage();
      psiFile = language == null ? new com.intellij.psi.impl.source.PsiPlainTextFileImpl(viewProvider) : viewProvider.getPsi(language);
      if (psiFile != null) myFiles.put(file, psiFile);
    }
    return psiFile;
  }

  /**
   * As the host does: the language of the file's type, or the one the first registered language
   * substitutor gives for it; the view provider from the factory registered for that language.
   */
  @NotNull
  public FileViewProvider findViewProvider(@NotNull VirtualFile file) {
    Language language = new SingleRootFileViewProvider(this, file).getBaseLanguage();
    if (language != null) {
      for (Launcher.Extension substitutor : Launcher.forLanguage("com.intellij.lang.substitutor", language)) {
        Language substituted = ((LanguageSubstitutor)substitutor.instance).getLanguage(file, myProject);
        if (substituted != null) {
          language = substituted;
          break;
        }
      }
    }
    return createViewProvider(file, language);
  }

  /** The view provider from the factory registered for the language, else one with one tree. */
  @NotNull
  public FileViewProvider createViewProvider(@NotNull VirtualFile file, @Nullable Language language) {
    if (language != null) {
      for (Launcher.Extension factory : Launcher.forLanguage("com.intellij.lang.fileViewProviderFactory", language)) {
        return ((FileViewProviderFactory)factory.instance).createFileViewProvider(file, language, this, true);
      }
    }
    return new SingleRootFileViewProvider(this, file, language);
  }

  private final com.intellij.psi.impl.PsiModificationTrackerImpl myModificationTracker = new com.intellij.psi.impl.PsiModificationTrackerImpl();

  @NotNull
  public com.intellij.psi.util.PsiModificationTracker getModificationTracker() {
    return myModificationTracker;
  }

  /** Forgets the parsed files; they are parsed again when next found. */
  public void dropPsiCaches() {
    myFiles.clear();
  }
}
