/*
 * Hands Mako-specific statement and expression parsers to the shared Python parsing code through
 * the overridden getters. It also keeps a plain Python statement parser, which
 * getPyStatementParser returns for input parsed as ordinary Python. The context uses the default
 * Python language level.
 */
package com.jetbrains.mako.parser;

import com.intellij.lang.PsiBuilder;
import com.jetbrains.python.parsing.ExpressionParsing;
import com.jetbrains.python.parsing.ParsingContext;
import com.jetbrains.python.parsing.StatementParsing;
import com.jetbrains.python.psi.LanguageLevel;

public class MakoParsingContext extends ParsingContext {
  /**
   * These field initializers run after the super constructor has returned, and each parser
   * receives this context as its owner.
   */
  private final StatementParsing makoStatementParser = new MakoStatementParsing(this);

  private final ExpressionParsing makoExpressionParser = new MakoExpressionParsing(this);

  private final StatementParsing pyStatementParser = new StatementParsing(this, null);

  public MakoParsingContext(PsiBuilder builder) {
    super(builder, LanguageLevel.getDefault(), null);
  }

  @Override
  public StatementParsing getStatementParser() {
    return makoStatementParser;
  }

  public StatementParsing getPyStatementParser() {
    return pyStatementParser;
  }

  @Override
  public ExpressionParsing getExpressionParser() {
    return makoExpressionParser;
  }
}
