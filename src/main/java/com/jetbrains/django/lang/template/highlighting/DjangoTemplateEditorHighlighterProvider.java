/*
 * Supplies the editor highlighter for template files, built from the colour scheme, project, file
 * and the file type's language.
 */
package com.jetbrains.django.lang.template.highlighting;

import com.intellij.openapi.editor.colors.EditorColorsScheme;
import com.intellij.openapi.editor.highlighter.EditorHighlighter;
import com.intellij.openapi.fileTypes.EditorHighlighterProvider;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The editor colours of Django and Jinja2 templates: their tokens, with the text around them in
 * its own language.
 */
public class DjangoTemplateEditorHighlighterProvider implements EditorHighlighterProvider {
  @Override
  public EditorHighlighter getEditorHighlighter(@Nullable Project project, @NotNull FileType fileType, @Nullable VirtualFile virtualFile,
                                                @NotNull EditorColorsScheme colors) {
    // The cast expects a language file type; any other file type would throw ClassCastException.
    // Project and file may be null and are passed on as they are.
    return new DjangoTemplateEditorHighlighter(colors, project, virtualFile, ((LanguageFileType)fileType).getLanguage());
  }
}
