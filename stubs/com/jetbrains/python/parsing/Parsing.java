// Stand-in for the host's class: base of the Python sub-parsers, with the token helpers they share.
package com.jetbrains.python.parsing;

import com.intellij.lang.PsiBuilder;
import com.intellij.psi.tree.IElementType;
import com.jetbrains.python.PyElementTypes;
import com.jetbrains.python.PyTokenTypes;

import org.jetbrains.annotations.NotNull;

public class Parsing {
  protected ParsingContext myContext;
  protected PsiBuilder myBuilder;

  protected Parsing(@NotNull ParsingContext context) {
    myContext = context;
    myBuilder = context.getBuilder();
  }

  public ParsingContext getParsingContext() {
    return myContext;
  }

  public ExpressionParsing getExpressionParser() {
    return getParsingContext().getExpressionParser();
  }

  public StatementParsing getStatementParser() {
    return getParsingContext().getStatementParser();
  }

  public FunctionParsing getFunctionParser() {
    return getParsingContext().getFunctionParser();
  }

  /** The node type of a name that is read. */
  protected IElementType getReferenceType() {
    return PyElementTypes.REFERENCE_EXPRESSION;
  }

  /** Advances past the token when it is there; otherwise reports the message there and consumes nothing. */
  protected boolean checkMatches(IElementType token, String message) {
    if (myBuilder.getTokenType() == token) {
      myBuilder.advanceLexer();
      return true;
    }
    myBuilder.error(message);
    return false;
  }

  protected void assertCurrentToken(IElementType tokenType) {
    assert myBuilder.getTokenType() == tokenType : "expected " + tokenType + ", at " + myBuilder.getTokenType();
  }

  protected boolean atToken(IElementType tokenType) {
    return myBuilder.getTokenType() == tokenType;
  }

  protected boolean atToken(IElementType tokenType, @NotNull String tokenText) {
    return myBuilder.getTokenType() == tokenType && tokenText.equals(myBuilder.getTokenText());
  }

  protected boolean atAnyOfTokens(IElementType... tokenTypes) {
    IElementType current = myBuilder.getTokenType();
    for (IElementType type : tokenTypes) {
      if (current == type) return true;
    }
    return false;
  }

  protected void nextToken() {
    myBuilder.advanceLexer();
  }

  /** Makes a node of the type around the current token. */
  protected static void buildTokenElement(IElementType type, PsiBuilder builder) {
    PsiBuilder.Marker marker = builder.mark();
    builder.advanceLexer();
    marker.done(type);
  }

  /** A dotted name, a.b.c, as nested references; reports a missing name. */
  protected void parseDottedName() {
    if (!atToken(PyTokenTypes.IDENTIFIER)) {
      myBuilder.error("identifier expected");
      return;
    }
    PsiBuilder.Marker marker = myBuilder.mark();
    nextToken();
    marker.done(getReferenceType());
    while (atToken(PyTokenTypes.DOT)) {
      marker = marker.precede();
      nextToken();
      checkMatches(PyTokenTypes.IDENTIFIER, "identifier expected");
      marker.done(getReferenceType());
    }
  }

  /** Takes a name; else reports it and skips tokens up to one of the successors (or a line's end). */
  protected void parseIdentifierOrSkip(IElementType... validSuccessors) {
    if (atToken(PyTokenTypes.IDENTIFIER)) {
      nextToken();
      return;
    }
    PsiBuilder.Marker error = myBuilder.mark();
    while (!myBuilder.eof() && !atAnyOfTokens(validSuccessors) && !atToken(PyTokenTypes.STATEMENT_BREAK)) nextToken();
    error.error("identifier expected");
  }
}
