/*
 * Highlights Chameleon templates in two layers: the Chameleon syntax highlighter lexes the whole
 * text, and each run of template-character tokens is highlighted again by the highlighter of a
 * data language chosen from the virtual file. The layer is registered in the constructor, so the
 * data language is fixed when the highlighter is created.
 */
package com.jetbrains.pyramid.templates.highlighting;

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
import com.jetbrains.pyramid.templates.ChameleonLanguage;
import com.jetbrains.pyramid.templates.file.ChameleonFileType;
import com.jetbrains.pyramid.templates.lexer.ChameleonTokenTypes;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ChameleonEditorHighlighter extends LayeredLexerEditorHighlighter {
  public ChameleonEditorHighlighter(@NotNull EditorColorsScheme scheme, @Nullable Project project, @Nullable VirtualFile virtualFile) {
    super(SyntaxHighlighterFactory.getSyntaxHighlighter(ChameleonLanguage.INSTANCE, project, virtualFile), scheme);

    // Despite its name, this variable holds the data-language highlighter, not the Chameleon one.
    final SyntaxHighlighter chameleonHighlighter = SyntaxHighlighterFactory.getSyntaxHighlighter(getTemplateLanguage(virtualFile), project, virtualFile);
    registerLayer(ChameleonTokenTypes.TEMPLATE_CHARACTERS, new LayerDescriptor(chameleonHighlighter, "", null));
  }

  @NotNull
  private static Language getTemplateLanguage(@Nullable final VirtualFile virtualFile) {
    if (virtualFile == null) {
      return HTMLLanguage.INSTANCE;
    }
    LanguageFileType fileType = (LanguageFileType)virtualFile.getFileType();
    // A Chameleon-typed file gets HTML, so its template text is not given back to the Chameleon
    // highlighter; any other file uses its own type's language, which needs that type to be a
    // LanguageFileType.
    if (fileType == ChameleonFileType.INSTANCE) {
      return HTMLLanguage.INSTANCE;
    }

    return fileType.getLanguage();
  }
}
