/*
 * Supplies the editor highlighter for web2py templates. Each call creates a new
 * Web2PyEditorHighlighter from the colour scheme, the project and the file, and the file type
 * argument is not used.
 */
package com.jetbrains.web2py.templates.highlighting;

import com.intellij.openapi.editor.colors.EditorColorsScheme;
import com.intellij.openapi.editor.highlighter.EditorHighlighter;
import com.intellij.openapi.fileTypes.EditorHighlighterProvider;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

/** The editor colours Web2Py templates with the Web2PyEditorHighlighter. */
public class Web2PyEditorHighlighterProvider implements EditorHighlighterProvider {
    @Override
    public EditorHighlighter getEditorHighlighter(Project project, FileType fileType, VirtualFile virtualFile, EditorColorsScheme colors) {
        return new Web2PyEditorHighlighter(colors, project, virtualFile);
    }
}
