/*
 * Defines the Django template language as a single shared Python template language, bound to the
 * Django template file type and never selected from file text.
 */
package com.jetbrains.django.lang.template;

import com.intellij.lang.Language;
import com.intellij.psi.PsiFile;
import com.jetbrains.python.templateLanguages.PythonTemplateLanguage;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class DjangoTemplateLanguage extends PythonTemplateLanguage {
  public static final DjangoTemplateLanguage INSTANCE = new DjangoTemplateLanguage();
  protected DjangoTemplateLanguage() {
    super("DjangoTemplate");
  }

  @NotNull
  @Override
  public String getTemplateLanguageName() {
    return "Django";
  }

  @Override
  public boolean isFileLeadsToLanguageSelection(@NotNull String text) {
    return false;
  }

  @Override
  public DjangoTemplateFileType getAssociatedFileType() {
    return DjangoTemplateFileType.INSTANCE;
  }

  /**
   * Scans every PSI file in the given file's view and returns the first whose language is Django
   * template or a kind of it. If none matches, it returns the given file itself.
   */
  public static PsiFile getDjangoTemplateFile(PsiFile containingFile) {
    final List<PsiFile> allFiles = (List<PsiFile>)(List)containingFile.getViewProvider().getAllFiles();
    for (PsiFile file: allFiles) {
      final Language fileLanguage = file.getLanguage();
      if (fileLanguage.isKindOf(DjangoTemplateLanguage.INSTANCE)) {
        return file;
      }
    }
    return containingFile;
  }
}
