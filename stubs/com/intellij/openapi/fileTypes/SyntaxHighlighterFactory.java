// Stand-in for the host's class: makes syntax highlighters; the static lookups use the registered factories.
package com.intellij.openapi.fileTypes;

import com.intellij.lang.Language;
import com.intellij.lang.LanguageExtension;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class SyntaxHighlighterFactory {
  public static final LanguageExtension<SyntaxHighlighterFactory> LANGUAGE_FACTORY =
    new LanguageExtension<SyntaxHighlighterFactory>("com.intellij.lang.syntaxHighlighterFactory");
  /** Highlighters registered directly ("lang.syntaxHighlighter"). */
  private static final LanguageExtension<SyntaxHighlighter> SYNTAX_HIGHLIGHTER =
    new LanguageExtension<SyntaxHighlighter>("com.intellij.lang.syntaxHighlighter");

  @Nullable
  public static SyntaxHighlighter getSyntaxHighlighter(@NotNull Language language, @Nullable Project project, @Nullable VirtualFile file) {
    SyntaxHighlighterFactory factory = LANGUAGE_FACTORY.forLanguage(language);
    if (factory == null) return SYNTAX_HIGHLIGHTER.forLanguage(language);
    return factory.getSyntaxHighlighter(project, file);
  }

  @Nullable
  public static SyntaxHighlighter getSyntaxHighlighter(@NotNull FileType fileType, @Nullable Project project, @Nullable VirtualFile file) {
    // Types that are not language types give null here, while the platform also asks highlighters
    // registered for the file type.
    return fileType instanceof LanguageFileType ? getSyntaxHighlighter(((LanguageFileType)fileType).getLanguage(), project, file) : null;
  }

  @NotNull
  public abstract SyntaxHighlighter getSyntaxHighlighter(@Nullable Project project, @Nullable VirtualFile virtualFile);
}
