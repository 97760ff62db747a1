/*
 * Builds the PSI trees of a Web2Py template document, one in the Web2Py language and one in a
 * template data language picked from the file's type. getLanguages computes these two languages
 * once and caches them. createFile gives the data tree the TEMPLATE_DATA content element type and
 * returns no tree for any other language.
 */
package com.jetbrains.web2py.templates.file;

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
import com.jetbrains.web2py.templates.Web2PyLanguage;
import com.jetbrains.web2py.templates.psi.Web2PyElementTypes;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class Web2PyFileViewProvider extends MultiplePsiFilesPerDocumentFileViewProvider implements TemplateLanguageFileViewProvider {

    /**
     * Filled lazily by getLanguages, and volatile so a set built on one thread is seen whole by
     * others.
     */
    private volatile Set<Language> cachedLanguages;


    public Web2PyFileViewProvider(PsiManager manager, VirtualFile virtualFile, boolean physical) {
        super(manager, virtualFile, physical);
    }

    @NotNull
    @Override
    public Language getBaseLanguage() {
        return Web2PyLanguage.INSTANCE;
    }

    @NotNull
    @Override
    public Language getTemplateDataLanguage() {
        // XML files get XML, and JS files get JavaScript when that language is registered.
        // Everything else falls back to HTML, including JS files when JavaScript is not
        // registered.
        final FileType vFileType = getVirtualFile().getFileType();
        if (StdFileTypes.XML == vFileType) {
            return XMLLanguage.INSTANCE;
        }
        if (StdFileTypes.JS == vFileType) {
            Language javaScript = Language.findLanguageByID("JavaScript");
            if (javaScript != null) {
                return javaScript;
            }
        }
        return HTMLLanguage.INSTANCE;
    }

    @Override
    protected MultiplePsiFilesPerDocumentFileViewProvider cloneInner(VirtualFile fileCopy) {
        // The copy is built as non-physical.
        return new Web2PyFileViewProvider(getManager(), fileCopy, false);
    }

    @Override
    @NotNull
    public Set<Language> getLanguages() {
        // Two threads may both build the set, but both results hold the same two languages. The
        // set is not rebuilt if the file type later changes.
        if (cachedLanguages == null) {
            Set<Language> languages = Sets.newConcurrentHashSet();
            languages.add(getBaseLanguage());
            languages.add(getTemplateDataLanguage());
            cachedLanguages = languages;
        }
        return cachedLanguages;
    }

    @Override
    protected PsiFile createFile(@NotNull Language lang) {
        final ParserDefinition parserDefinition = LanguageParserDefinitions.INSTANCE.forLanguage(lang);

        // A language with no parser definition gets no PSI file.
        if (parserDefinition == null) return null;

        if (lang == getTemplateDataLanguage()) {
            final PsiFileImpl file = (PsiFileImpl)parserDefinition.createFile(this);
            file.setContentElementType(Web2PyElementTypes.TEMPLATE_DATA);
            return file;
        }
        else if (lang == Web2PyLanguage.INSTANCE) {
            return parserDefinition.createFile(this);
        }
        return null;
    }
}
