// Stand-in for the host's class: the builder, the sub-parsers and the stack of scopes of one parse.
package com.jetbrains.python.parsing;

import com.intellij.lang.PsiBuilder;
import com.jetbrains.python.psi.LanguageLevel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayDeque;
import java.util.Deque;

public class ParsingContext {
  private final PsiBuilder myBuilder;
  private final StatementParsing myStatementParser;
  private final ExpressionParsing myExpressionParser;
  private final FunctionParsing myFunctionParser;
  private final Deque<ParsingScope> myScopes = new ArrayDeque<ParsingScope>();

  /**
   * The language level is ignored in this stub, unlike the real class, which keeps it so the
   * sub-parsers can ask which Python version they are parsing.
   */
  public ParsingContext(@NotNull PsiBuilder builder, @NotNull LanguageLevel languageLevel, @Nullable StatementParsing.FUTURE futureFlag) {
    myBuilder = builder;
    myStatementParser = new StatementParsing(this, futureFlag);
    myExpressionParser = new ExpressionParsing(this);
    myFunctionParser = new FunctionParsing(this);
    myScopes.push(emptyParsingScope());
  }

  public PsiBuilder getBuilder() {
    return myBuilder;
  }

  public StatementParsing getStatementParser() {
    return myStatementParser;
  }

  public ExpressionParsing getExpressionParser() {
    return myExpressionParser;
  }

  public FunctionParsing getFunctionParser() {
    return myFunctionParser;
  }

  public ParsingScope emptyParsingScope() {
    return new ParsingScope();
  }

  @NotNull
  public ParsingScope getScope() {
    return myScopes.peek();
  }

  public void pushScope(@NotNull ParsingScope scope) {
    myScopes.push(scope);
  }

  public ParsingScope popScope() {
    return myScopes.pop();
  }
}
