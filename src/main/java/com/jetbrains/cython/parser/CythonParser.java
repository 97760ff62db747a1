/*
 * Replaces the Python parser's context with a Cython one, so statement, expression and function
 * parsing all run through the Cython parsers that context creates.
 */
package com.jetbrains.cython.parser;

import com.intellij.lang.PsiBuilder;
import com.jetbrains.python.parsing.ParsingContext;
import com.jetbrains.python.parsing.PyParser;
import com.jetbrains.python.parsing.StatementParsing;
import com.jetbrains.python.psi.LanguageLevel;

public class CythonParser extends PyParser
{
  @Override
  protected ParsingContext createParsingContext(final PsiBuilder builder, final LanguageLevel languageLevel, StatementParsing.FUTURE futureFlag) {
    return new CythonParsingContext(builder, languageLevel, futureFlag);
  }
}
