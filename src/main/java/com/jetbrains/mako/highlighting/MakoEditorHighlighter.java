/*
 * Builds the editor highlighter for Mako templates out of two layers. The base layer colors the
 * text with the Mako syntax highlighter. A second layer takes every TEMPLATE_CHARACTERS token and
 * colors it with the highlighter of a template language, which is chosen from the file's type.
 */
package com.jetbrains.mako.highlighting;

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
import com.jetbrains.mako.MakoFileType;
import com.jetbrains.mako.MakoLanguage;
import com.jetbrains.mako.MakoTokenTypes;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MakoEditorHighlighter extends LayeredLexerEditorHighlighter {
  public MakoEditorHighlighter(@NotNull final EditorColorsScheme scheme, @Nullable Project project, @Nullable VirtualFile virtualFile) {
    // The Mako highlighter is looked up through the factory for MakoLanguage, so its lexer sets
    // the base token stream that the layer registered below splits further.
    super(SyntaxHighlighterFactory.getSyntaxHighlighter(MakoLanguage.INSTANCE, project, virtualFile), scheme);
    SyntaxHighlighter templateHighlighter = SyntaxHighlighterFactory.getSyntaxHighlighter(getTemplateLanguage(virtualFile), project, virtualFile);
    // Only tokens of type TEMPLATE_CHARACTERS are passed on to the template highlighter; every
    // other Mako token keeps the base coloring.
    registerLayer(MakoTokenTypes.TEMPLATE_CHARACTERS, new LayerDescriptor(templateHighlighter, "", null));
  }

  @NotNull
  private static Language getTemplateLanguage(@Nullable VirtualFile virtualFile) {
    Language result;
    if (virtualFile == null) {
      result = HTMLLanguage.INSTANCE;
    }
    else {
      // The file type is cast to LanguageFileType so its language can be read.
      LanguageFileType templateFileType = (LanguageFileType)virtualFile.getFileType();
      // A plain Mako file would map back to Mako itself, so HTML is used for it, as when no file
      // is given.
      if (templateFileType == MakoFileType.INSTANCE) {
        result = HTMLLanguage.INSTANCE;
      }
      else {
        result = templateFileType.getLanguage();
      }
    }
    return result;
  }
}
