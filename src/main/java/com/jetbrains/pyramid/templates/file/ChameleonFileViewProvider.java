/*
 * Builds two PSI trees over each Chameleon template document, one in ChameleonLanguage and one in
 * a data language picked from the file's type. getLanguages reports both languages, and createFile
 * builds a tree for each; the data-language tree is marked as Chameleon template data. The
 * language set is cached once per provider, and clones are non-physical copies over another file.
 */
package com.jetbrains.pyramid.templates.file;

import com.google.common.collect.Sets;
import com.intellij.lang.Language;
import com.intellij.lang.LanguageParserDefinitions;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.html.HTMLLanguage;
import com.intellij.lang.xml.XMLLanguage;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.StdFileTypes;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.MultiplePsiFilesPerDocumentFileViewProvider;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.impl.source.PsiFileImpl;
import com.intellij.psi.templateLanguages.TemplateLanguageFileViewProvider;
import com.jetbrains.pyramid.templates.ChameleonLanguage;
import com.jetbrains.pyramid.templates.psi.ChameleonElementTypes;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class ChameleonFileViewProvider extends MultiplePsiFilesPerDocumentFileViewProvider implements TemplateLanguageFileViewProvider {
  /**
   * Cached result of getLanguages; volatile so that a set built on one thread is seen whole by
   * other threads.
   */
  private volatile Set<Language> languages;

  public ChameleonFileViewProvider(PsiManager manager, VirtualFile file, boolean physical) {
    super(manager, file, physical);
  }

  @NotNull
  public Language getBaseLanguage() {
    return ChameleonLanguage.INSTANCE;
  }

  @NotNull
  public Language getTemplateDataLanguage() {
    // The choice follows the virtual file's type: XML gives XML, JS gives the language registered
    // under the JavaScript ID if there is one, and anything else, such as a file typed as
    // Chameleon, falls back to HTML.
    final FileType fileType = getVirtualFile().getFileType();
    if (StdFileTypes.XML == fileType) return XMLLanguage.INSTANCE;
    else if (StdFileTypes.JS == fileType) {
      final Language language = Language.findLanguageByID("JavaScript");
      if (language != null) return language;
    }
    return HTMLLanguage.INSTANCE;
  }

  @Override
  protected MultiplePsiFilesPerDocumentFileViewProvider cloneInner(VirtualFile virtualFile) {
    return new ChameleonFileViewProvider(getManager(), virtualFile, false);
  }

  @NotNull
  public Set<Language> getLanguages() {
    // Built lazily; two threads calling at once may each build a set, but both sets hold the same
    // two languages.
    if (languages == null) {
      final Set<Language> result = Sets.newConcurrentHashSet();
      result.add(getBaseLanguage());
      result.add(getTemplateDataLanguage());
      languages = result;
    }
    return languages;
  }

  @Override
  protected PsiFile createFile(@NotNull Language lang) {
    final ParserDefinition parserDefinition = LanguageParserDefinitions.INSTANCE.forLanguage(lang);
    // Gives no file for a language without a parser definition, or for any language other than the
    // data language and ChameleonLanguage.
    if (parserDefinition == null) {
      return null;
    }
    else if (lang == getTemplateDataLanguage()) {
      @SuppressWarnings("ConstantConditions")
      final PsiFileImpl file = (PsiFileImpl)parserDefinition.createFile(this);
      // The content element type lets the data-language file's content be built under Chameleon's
      // template-data element type rather than the language's own.
      file.setContentElementType(ChameleonElementTypes.TEMPLATE_DATA);
      return file;
    }
    else if (lang == ChameleonLanguage.INSTANCE) {
      return parserDefinition.createFile(this);
    }
    return null;
  }
}
