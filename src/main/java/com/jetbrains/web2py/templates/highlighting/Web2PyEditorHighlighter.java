/*
 * Highlights a web2py template in two layers: the web2py syntax highlighter colours the whole
 * text, and runs of template text are highlighted again by the outer language's highlighter. The
 * outer language is HTML when no file is given or the file has the web2py type itself; otherwise
 * it is the language of the file's own type.
 */
package com.jetbrains.web2py.templates.highlighting;

import com.intellij.lang.Language;
import com.intellij.lang.html.HTMLLanguage;
import com.intellij.openapi.editor.colors.EditorColorsScheme;
import com.intellij.openapi.editor.ex.util.LayerDescriptor;
import com.intellij.openapi.editor.ex.util.LayeredLexerEditorHighlighter;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import com.intellij.openapi.fileTypes.SyntaxHighlighterFactory;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.jetbrains.web2py.templates.Web2PyLanguage;
import com.jetbrains.web2py.templates.file.Web2PyFileType;
import com.jetbrains.web2py.templates.lexer.Web2PyTokenTypes;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class Web2PyEditorHighlighter extends LayeredLexerEditorHighlighter {

    public Web2PyEditorHighlighter(@NotNull EditorColorsScheme scheme, @Nullable Project project, @Nullable VirtualFile virtualFile) {
        super(SyntaxHighlighterFactory.getSyntaxHighlighter(Web2PyLanguage.INSTANCE, project, virtualFile), scheme);
        SyntaxHighlighter textHighlighter = SyntaxHighlighterFactory.getSyntaxHighlighter(getTemplateLanguage(virtualFile), project, virtualFile);
        // Each TEMPLATE_CHARACTERS token goes to the outer-language highlighter, with an empty
        // separator between runs.
        registerLayer(Web2PyTokenTypes.TEMPLATE_CHARACTERS, new LayerDescriptor(textHighlighter, ""));
    }

    @NotNull
    private static Language getTemplateLanguage(@Nullable VirtualFile virtualFile) {
        if (virtualFile == null) {
            return HTMLLanguage.INSTANCE;
        }
        // The cast requires the file's type to be a LanguageFileType.
        LanguageFileType fileType = (LanguageFileType) virtualFile.getFileType();
        if (fileType == Web2PyFileType.INSTANCE) {
            return HTMLLanguage.INSTANCE;
        }
        return fileType.getLanguage();
    }

}
