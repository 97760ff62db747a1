/*
 * Gives the editor a new MakoEditorHighlighter for each request, built from the colour scheme, the
 * project and the file; the file type argument is not used.
 */
package com.jetbrains.mako.highlighting;

import com.intellij.openapi.editor.colors.EditorColorsScheme;
import com.intellij.openapi.editor.highlighter.EditorHighlighter;
import com.intellij.openapi.fileTypes.EditorHighlighterProvider;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

/** The editor colours Mako templates with the MakoEditorHighlighter. */
public class MakoEditorHighlighterProvider implements EditorHighlighterProvider {
  @Override
  public EditorHighlighter getEditorHighlighter(Project project, FileType fileType, VirtualFile virtualFile, EditorColorsScheme colors) {
    // The colour scheme comes first here, although it is the last argument of this method.
    return new MakoEditorHighlighter(colors, project, virtualFile);
  }
}
