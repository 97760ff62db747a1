// Stand-in for the host's class: makes PSI files from text.
package com.intellij.psi;

import com.intellij.openapi.fileTypes.LanguageFileType;

import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import com.intellij.testFramework.LightVirtualFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PsiFileFactory {
  private final Project myProject;

  private PsiFileFactory(Project project) {
    myProject = project;
  }

  @NotNull
  public static PsiFileFactory getInstance(@NotNull Project project) {
    return new PsiFileFactory(project);
  }

  @Nullable
  public PsiFile createFileFromText(@NotNull String name, @NotNull Language language, @NotNull CharSequence text) {
    LightVirtualFile file = new LightVirtualFile(name, language, text);
    return PsiManager.getInstance(myProject).createViewProvider(file, language).getPsi(language);
  }

  @Nullable
  public PsiFile createFileFromText(@NotNull String name, @NotNull com.intellij.openapi.fileTypes.LanguageFileType fileType, @NotNull CharSequence text) {
    return createFileFromText(name, fileType.getLanguage(), text);
  }
}
