/*
 * Supplies two PSI trees over one Django template document, one in the base template language and
 * one in the language of the surrounding text, such as HTML. The constructor fixes both languages.
 * It works out the data language from the file's type and any registered language substitutors,
 * and getLanguages returns a set holding only these two. createFile builds a tree only for one of
 * them, and tags the data-language tree with a template-data content type. cloneInner builds a
 * non-physical provider for another file with the same base language.
 */
package com.jetbrains.django.lang.template;

import com.google.common.collect.ImmutableSet;
import com.intellij.lang.Language;
import com.intellij.lang.LanguageParserDefinitions;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.html.HTMLLanguage;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.fileTypes.PlainTextLanguage;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.LanguageSubstitutor;
import com.intellij.psi.LanguageSubstitutors;
import com.intellij.psi.MultiplePsiFilesPerDocumentFileViewProvider;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.impl.source.PsiFileImpl;
import com.intellij.psi.templateLanguages.TemplateLanguage;
import com.intellij.psi.templateLanguages.TemplateLanguageFileViewProvider;
import com.jetbrains.django.lang.template.psi.DjangoTemplateElementTypes;

import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class DjangoTemplateFileViewProvider extends MultiplePsiFilesPerDocumentFileViewProvider
    implements TemplateLanguageFileViewProvider {
  private final Set<Language> languages;
  private final Language baseLanguage;
  private final Language templateDataLanguage;

  public DjangoTemplateFileViewProvider(PsiManager manager, VirtualFile file, boolean physical, Language baseLanguage) {
    super(manager, file, physical);
    this.baseLanguage = baseLanguage;
    // Computed once here, so the data language stays fixed for the life of this provider.
    templateDataLanguage = calcTemplateDataLanguage(manager.getProject(), file);
    // If both languages are equal, the set holds a single entry.
    languages = ImmutableSet.of(getBaseLanguage(), getTemplateDataLanguage());
  }

  @NotNull
  @Override
  public Language getBaseLanguage() {
    return baseLanguage;
  }

  @NotNull
  @Override
  public Language getTemplateDataLanguage() {
    return templateDataLanguage;
  }

  /**
   * Returns HTML when the file type's own language is a template language. Otherwise it returns
   * the first non-null, non-template language offered by a substitutor registered for that
   * language, or that language itself. A file type with no language gives plain text.
   */
  @NotNull
  private static Language calcTemplateDataLanguage(Project project, VirtualFile file) {
    final FileType fileType = file.getFileType();
    if (fileType instanceof LanguageFileType) {
      final Language language = ((LanguageFileType)fileType).getLanguage();
      if (language instanceof TemplateLanguage) {
        return HTMLLanguage.INSTANCE;
      }
      else {
        for (LanguageSubstitutor substitutor : (List<LanguageSubstitutor>)(List)LanguageSubstitutors.INSTANCE.forKey(language)) {
          final Language substLanguage = substitutor.getLanguage(file, project);
          // Skipping template and null results keeps the data language from being another template
          // language or missing.
          if (substLanguage instanceof TemplateLanguage || substLanguage == null) continue;
          return substLanguage;
        }
        return language;
      }
    }
    else {
      return PlainTextLanguage.INSTANCE;
    }
  }

  @Override
  protected MultiplePsiFilesPerDocumentFileViewProvider cloneInner(VirtualFile file) {
    // The data language is recomputed from the given file rather than copied from this provider.
    return new DjangoTemplateFileViewProvider(getManager(), file, false, baseLanguage);
  }

  @NotNull
  @Override
  public Set<Language> getLanguages() {
    return languages;
  }

  @Override
  protected PsiFile createFile(@NotNull Language lang) {
    final ParserDefinition parserDefinition = (ParserDefinition)LanguageParserDefinitions.INSTANCE.forLanguage(lang);
    // Languages are compared by identity. The data-language file gets TEMPLATE_DATA as the element
    // type of its content.
    if (lang == getTemplateDataLanguage()) {
      PsiFileImpl file = (PsiFileImpl)parserDefinition.createFile(this);
      file.setContentElementType(DjangoTemplateElementTypes.TEMPLATE_DATA);
      return file;
    }
    else if (lang == baseLanguage) {
      return parserDefinition.createFile(this);
    }
    else {
      // Any language other than the two held here yields no file.
      return null;
    }
  }
}
