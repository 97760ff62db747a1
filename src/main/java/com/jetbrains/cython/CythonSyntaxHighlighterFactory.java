/*
 * Supplies syntax highlighters for Cython files, picking the Python language level from the
 * project and file when both are given and the default level otherwise. One highlighter per
 * language level is created lazily and cached in a factory map, so repeated requests for the same
 * level share an instance.
 */
package com.jetbrains.cython;

import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import com.intellij.openapi.fileTypes.SyntaxHighlighterFactory;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.containers.FactoryMap;
import com.jetbrains.cython.parser.CythonHighlightingLexer;
import com.jetbrains.python.highlighting.PyHighlighter;
import com.jetbrains.python.lexer.PythonHighlightingLexer;
import com.jetbrains.python.psi.LanguageLevel;
import com.jetbrains.python.psi.PyUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CythonSyntaxHighlighterFactory extends SyntaxHighlighterFactory {

  private final FactoryMap<LanguageLevel, PyHighlighter> highlighterByLevel = new FactoryMap<LanguageLevel, PyHighlighter>() {
    @Override
    protected PyHighlighter create(LanguageLevel level) {
      // Each cached highlighter is a Python highlighter whose lexer factory is overridden to
      // return the Cython highlighting lexer for the same level.
      return new PyHighlighter(level) {
        @Override
        protected PythonHighlightingLexer createHighlightingLexer(LanguageLevel languageLevel) {
          return new CythonHighlightingLexer(languageLevel);
        }
      };
    }
  };
  @NotNull
  @Override
  public SyntaxHighlighter getSyntaxHighlighter(@Nullable Project project, @Nullable VirtualFile virtualFile) {
    LanguageLevel languageLevel;
    // A level is only looked up when both a project and a file are present; otherwise the default
    // level is used.
    if (project != null && virtualFile != null) {
      languageLevel = PyUtil.getLanguageLevelForVirtualFile(project, virtualFile);
    }
    else {
      languageLevel = LanguageLevel.getDefault();
    }
    return highlighterByLevel.get(languageLevel);
  }
}
