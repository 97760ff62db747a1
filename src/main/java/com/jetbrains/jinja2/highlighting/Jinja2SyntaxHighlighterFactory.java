/*
 * Supplies the Jinja2 syntax highlighter, creating a new one on each request whatever the project
 * or file, either of which may be null.
 */
package com.jetbrains.jinja2.highlighting;

import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import com.intellij.openapi.fileTypes.SyntaxHighlighterFactory;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Registered for the Jinja2 language.
 */
public class Jinja2SyntaxHighlighterFactory extends SyntaxHighlighterFactory {
  @NotNull
  @Override
  public SyntaxHighlighter getSyntaxHighlighter(@Nullable Project project, @Nullable VirtualFile virtualFile) {
    return new Jinja2SyntaxHighlighter();
  }
}
