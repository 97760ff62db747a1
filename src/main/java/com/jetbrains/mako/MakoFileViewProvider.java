/*
 * Gives one Mako document two PSI trees, one in the Mako language and one in a template data
 * language chosen from the file's type. getTemplateDataLanguage picks XML, JavaScript or HTML, and
 * getLanguages caches that pair once. createFile then builds each tree through its language's
 * parser definition, marking the data tree with the TEMPLATE_DATA element type.
 */
package com.jetbrains.mako;

import com.google.common.collect.Sets;
import com.intellij.lang.Language;
import com.intellij.lang.LanguageParserDefinitions;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.html.HTMLLanguage;
import com.intellij.lang.xml.XMLLanguage;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.FileTypeManager;
import com.intellij.openapi.fileTypes.StdFileTypes;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.MultiplePsiFilesPerDocumentFileViewProvider;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.impl.source.PsiFileImpl;
import com.intellij.psi.templateLanguages.TemplateLanguageFileViewProvider;
import com.intellij.testFramework.LightVirtualFile;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class MakoFileViewProvider extends MultiplePsiFilesPerDocumentFileViewProvider implements TemplateLanguageFileViewProvider {

  /**
   * Filled lazily by getLanguages. It is volatile so that a set written by one thread is seen
   * whole by other threads.
   */
  private volatile Set<Language> languages;

  public MakoFileViewProvider(final PsiManager manager, final VirtualFile virtualFile, final boolean eventSystemEnabled) {
    super(manager, virtualFile, eventSystemEnabled);
  }

  @NotNull
  public Language getBaseLanguage() {
    return MakoLanguage.INSTANCE;
  }

  @NotNull
  public Language getTemplateDataLanguage() {
    VirtualFile file = getVirtualFile();
    // For an in-memory LightVirtualFile, the type is read from its original file when there is
    // one, so a copy of an .xml file still maps to XML.
    if (file instanceof LightVirtualFile) {
      final VirtualFile originalFile = ((LightVirtualFile)file).getOriginalFile();
      if (originalFile != null) {
        file = originalFile;
      }
    }

    final FileType fileType = file.getFileType();
    if (StdFileTypes.XML == fileType) {
      return XMLLanguage.INSTANCE;
    }
    else if (StdFileTypes.JS == fileType){
      FileTypeManager.getInstance();
      // The language is looked up by ID. If nothing is registered as "JavaScript", control falls
      // through to the HTML default.
      Language finalLanguage = Language.findLanguageByID("JavaScript");
      if (finalLanguage != null) {
        return finalLanguage;
      }
    }
    // This default covers every other type, including the Mako type itself, so a plain .mako file
    // gets HTML as its data language.
    return HTMLLanguage.INSTANCE;
  }

  protected MultiplePsiFilesPerDocumentFileViewProvider cloneInner(VirtualFile virtualFile) {
    return new MakoFileViewProvider(getManager(), virtualFile, false);
  }

  @NotNull
  @Override
  public Set<Language> getLanguages() {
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
    if (parserDefinition == null) {
      return null;
    }
    else if (lang == getTemplateDataLanguage()) {
      PsiFileImpl file = (PsiFileImpl) parserDefinition.createFile(this);
      // The cast assumes that the parser definition returns a PsiFileImpl. The file node then
      // takes the TEMPLATE_DATA type.
      file.setContentElementType(MakoElementTypes.TEMPLATE_DATA);
      return file;
    }
    else if (lang == MakoLanguage.INSTANCE) {
      return parserDefinition.createFile(this);
    }
    // A language outside the two in getLanguages gets no file, even when it has a parser
    // definition.
    return null;
  }

}
