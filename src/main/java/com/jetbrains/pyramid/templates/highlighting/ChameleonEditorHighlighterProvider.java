/*
 * Supplies the editor highlighter for Chameleon files, creating a new ChameleonEditorHighlighter
 * on each request from the colour scheme, project and file it is given.
 */
package com.jetbrains.pyramid.templates.highlighting;

import com.intellij.openapi.editor.colors.EditorColorsScheme;
import com.intellij.openapi.editor.highlighter.EditorHighlighter;
import com.intellij.openapi.fileTypes.EditorHighlighterProvider;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

/** The editor colours Chameleon templates with the ChameleonEditorHighlighter. */
public class ChameleonEditorHighlighterProvider implements EditorHighlighterProvider {
  @Override
  public EditorHighlighter getEditorHighlighter(Project project, FileType fileType, VirtualFile virtualFile, EditorColorsScheme colors) {
    return new ChameleonEditorHighlighter(colors, project, virtualFile);
  }
}
