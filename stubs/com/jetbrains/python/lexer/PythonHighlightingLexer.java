// Stand-in for the host's class: the lexer that colours Python text, token by token.
package com.jetbrains.python.lexer;

import com.jetbrains.python.psi.LanguageLevel;

import org.jetbrains.annotations.NotNull;

public class PythonHighlightingLexer extends PythonLexer {
  public PythonHighlightingLexer(@NotNull LanguageLevel languageLevel) {
    super(languageLevel);
  }
}
