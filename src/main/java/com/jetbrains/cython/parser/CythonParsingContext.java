/*
 * Holds one instance each of the Cython statement, expression, function and declaration parsers.
 * All four are built in the constructor against this context, so they share its builder and scope
 * stack. New scopes are created as CythonParsingScope, and getScope returns the current scope
 * already typed as one.
 */
package com.jetbrains.cython.parser;

import com.intellij.lang.PsiBuilder;
import com.jetbrains.python.parsing.ParsingContext;
import com.jetbrains.python.parsing.ParsingScope;
import com.jetbrains.python.parsing.StatementParsing;
import com.jetbrains.python.psi.LanguageLevel;

import org.jetbrains.annotations.NotNull;

public class CythonParsingContext extends ParsingContext {
  private final CythonStatementParsing statementParser;
  private final CythonExpressionParsing expressionParser;
  private final CythonFunctionParsing functionParser;
  private final CythonDeclParsing declParser;

  public CythonParsingContext(PsiBuilder builder, LanguageLevel languageLevel, StatementParsing.FUTURE futureFlag) {
    super(builder, languageLevel, futureFlag);
    // The parsers receive this before the constructor finishes. Until a later field is assigned, a
    // getter called from an earlier parser's constructor would return null.
    statementParser = new CythonStatementParsing(this, futureFlag);
    expressionParser = new CythonExpressionParsing(this);
    functionParser = new CythonFunctionParsing(this);
    declParser = new CythonDeclParsing(this);
  }

  @NotNull
  public CythonParsingScope getCythonScope() {
    final ParsingScope scope = super.getScope();
    // This expects every scope on the stack to have come from emptyParsingScope. With assertions
    // disabled, a scope of another type fails at the cast instead.
    assert scope instanceof CythonParsingScope;
    return (CythonParsingScope)scope;
  }

  @Override
  public CythonStatementParsing getStatementParser() {
    return statementParser;
  }

  @Override
  public CythonExpressionParsing getExpressionParser() {
    return expressionParser;
  }

  @Override
  public CythonFunctionParsing getFunctionParser() {
    return functionParser;
  }

  @Override
  public ParsingScope emptyParsingScope() {
    return new CythonParsingScope();
  }

  public CythonDeclParsing getDeclParser() {
    return declParser;
  }

  @Override
  @NotNull
  public ParsingScope getScope() {
    return getCythonScope();
  }
}
