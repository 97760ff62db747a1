/*
 * Highlights a template file in two layers. The base language highlighter colors template tokens,
 * and the text typed as TEMPLATE_CHARACTERS between them is colored by a second highlighter for
 * the file's data language. The data language comes from the edited file's type, with HTML used
 * when that type's language is the base template language. updateLayers reruns this choice and
 * rebuilds the layer only when the language changes.
 */
package com.jetbrains.django.lang.template.highlighting;

import com.intellij.lang.Language;
import com.intellij.lang.html.HTMLLanguage;
import com.intellij.openapi.editor.colors.EditorColorsScheme;
import com.intellij.openapi.editor.ex.util.LayerDescriptor;
import com.intellij.openapi.editor.ex.util.LayeredLexerEditorHighlighter;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import com.intellij.openapi.fileTypes.SyntaxHighlighterFactory;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Comparing;
import com.intellij.openapi.vfs.VirtualFile;
import com.jetbrains.django.lang.template.parsing.DjangoTemplateTokenTypes;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DjangoTemplateEditorHighlighter extends LayeredLexerEditorHighlighter {
  @Nullable private Language currentLanguage;
  @Nullable private Project project;
  @NotNull private VirtualFile virtualFile;
  @Nullable private Language baseLanguage;

  public DjangoTemplateEditorHighlighter(
      @NotNull final EditorColorsScheme editorColorsScheme,
      @Nullable final Project project,
      @Nullable final VirtualFile virtualFile,
      final Language baseLanguage
  ) {
    super(SyntaxHighlighterFactory.getSyntaxHighlighter(baseLanguage, project, virtualFile), editorColorsScheme);
    this.project = project;
    this.virtualFile = virtualFile;
    this.baseLanguage = baseLanguage;
  }

  @Nullable
  private Language detectLanguage(@Nullable final VirtualFile file) {
    if (file == null) {
      return null;
    }

    // Casts without a check, so the file's type must be a LanguageFileType.
    final LanguageFileType fileType = (LanguageFileType)file.getFileType();
    // A file of the template type itself gets HTML for its data text; a file whose type has
    // another language gets that language.
    if (fileType.getLanguage() == baseLanguage) {
      return HTMLLanguage.INSTANCE;
    }

    return fileType.getLanguage();
  }

  @Override
  protected boolean updateLayers() {
    final Language language = detectLanguage(virtualFile);
    // Comparing.equal accepts nulls. With no file, the language stays null, so no layer is ever
    // registered.
    if (!Comparing.equal(currentLanguage, language)) {
      // The old layer is removed first, because the new one is registered for the same token type.
      unregisterLayer(DjangoTemplateTokenTypes.TEMPLATE_CHARACTERS);
      currentLanguage = language;

      final SyntaxHighlighter syntaxHighlighter = SyntaxHighlighterFactory.getSyntaxHighlighter(currentLanguage, project, virtualFile);
      registerLayer(DjangoTemplateTokenTypes.TEMPLATE_CHARACTERS, new LayerDescriptor(syntaxHighlighter, "", null));
      // true reports that the layers were rebuilt, and false that nothing changed.
      return true;
    }

    return false;
  }
}
