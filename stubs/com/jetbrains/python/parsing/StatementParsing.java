// Stand-in for the host's class: parses Python statements. A simple statement ends before its line's
// STATEMENT_BREAK (the next parseStatement takes it); a compound statement takes its suite's line end.
package com.jetbrains.python.parsing;

import com.intellij.lang.PsiBuilder;
import com.intellij.psi.tree.IElementType;
import com.jetbrains.python.PyElementTypes;
import com.jetbrains.python.PyTokenTypes;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class StatementParsing extends Parsing {
  /** The __future__ imports a file may start with. */
  public enum FUTURE {
  }

  /**
   * This stub ignores the future flag. The real class keeps it, so that a print_function import
   * from __future__ makes print parse as an ordinary name.
   */
  public StatementParsing(@NotNull ParsingContext context, @Nullable FUTURE futureFlag) {
    super(context);
  }

  /** One statement; a stray token is taken with an error, so each call makes progress. */
  public void parseStatement() {
    IElementType type = myBuilder.getTokenType();
    if (type == PyTokenTypes.STATEMENT_BREAK || type == PyTokenTypes.DEDENT) {
      nextToken();
    }
    else if (type == PyTokenTypes.INDENT || type == PyTokenTypes.INCONSISTENT_DEDENT) {
      PsiBuilder.Marker error = myBuilder.mark();
      nextToken();
      error.error(type == PyTokenTypes.INDENT ? "Unexpected indent" : "Unindent does not match any outer indentation level");
    }
    else if (type == PyTokenTypes.IF_KEYWORD) {
      parseIfStatement(PyTokenTypes.IF_KEYWORD, PyTokenTypes.ELIF_KEYWORD, PyTokenTypes.ELSE_KEYWORD, PyElementTypes.IF_STATEMENT);
    }
    else if (type == PyTokenTypes.WHILE_KEYWORD) {
      parseWhileStatement();
    }
    else if (type == PyTokenTypes.FOR_KEYWORD) {
      parseForStatement();
    }
    else if (type == PyTokenTypes.TRY_KEYWORD) {
      parseTryStatement();
    }
    else if (type == PyTokenTypes.WITH_KEYWORD) {
      parseWithStatement();
    }
    else if (type == PyTokenTypes.DEF_KEYWORD) {
      getFunctionParser().parseFunctionDeclaration(myBuilder.mark());
    }
    else if (type == PyTokenTypes.AT) {
      getFunctionParser().parseDecoratedDeclaration();
    }
    else if (type == PyTokenTypes.CLASS_KEYWORD) {
      parseClassDeclaration(myBuilder.mark());
    }
    else if (type == PyTokenTypes.ASYNC_KEYWORD) {
      PsiBuilder.Marker function = myBuilder.mark();
      nextToken();
      if (atToken(PyTokenTypes.DEF_KEYWORD)) {
        getFunctionParser().parseFunctionDeclaration(function);
      }
      else {
        function.drop();
        if (atAnyOfTokens(PyTokenTypes.FOR_KEYWORD, PyTokenTypes.WITH_KEYWORD)) parseStatement();
        else myBuilder.error("'def', 'for' or 'with' expected");
      }
    }
    else {
      parseSimpleStatement();
    }
  }

  /** One simple statement, then a ';' or the end of the line; anything else up to the line's end is an error. */
  protected void parseSimpleStatement() {
    IElementType type = myBuilder.getTokenType();
    PsiBuilder.Marker statement = myBuilder.mark();
    ExpressionParsing expressions = getExpressionParser();
    if (type == PyTokenTypes.PASS_KEYWORD || type == PyTokenTypes.BREAK_KEYWORD || type == PyTokenTypes.CONTINUE_KEYWORD) {
      nextToken();
      statement.done(type == PyTokenTypes.PASS_KEYWORD ? PyElementTypes.PASS_STATEMENT
                     : type == PyTokenTypes.BREAK_KEYWORD ? PyElementTypes.BREAK_STATEMENT : PyElementTypes.CONTINUE_STATEMENT);
    }
    else if (type == PyTokenTypes.RETURN_KEYWORD) {
      nextToken();
      if (!atEndOfStatement()) expressions.parseExpression();
      statement.done(PyElementTypes.RETURN_STATEMENT);
    }
    else if (type == PyTokenTypes.PRINT_KEYWORD || type == PyTokenTypes.RAISE_KEYWORD || type == PyTokenTypes.ASSERT_KEYWORD
             || type == PyTokenTypes.DEL_KEYWORD || type == PyTokenTypes.EXEC_KEYWORD) {
      // This stub treats print and exec as statements at every language level. The real class does
      // so only where the language level and the future imports give Python its print and exec
      // statements.
      nextToken();
      if (type == PyTokenTypes.PRINT_KEYWORD && atToken(PyTokenTypes.GTGT)) nextToken();
      if (!atEndOfStatement()) expressions.parseExpression(false, type == PyTokenTypes.DEL_KEYWORD);
      if (atAnyOfTokens(PyTokenTypes.FROM_KEYWORD, PyTokenTypes.IN_KEYWORD)) {
        nextToken();
        expressions.parseExpression();
      }
      statement.done(type == PyTokenTypes.PRINT_KEYWORD ? PyElementTypes.PRINT_STATEMENT
                     : type == PyTokenTypes.RAISE_KEYWORD ? PyElementTypes.RAISE_STATEMENT
                     : type == PyTokenTypes.ASSERT_KEYWORD ? PyElementTypes.ASSERT_STATEMENT
                     : type == PyTokenTypes.DEL_KEYWORD ? PyElementTypes.DEL_STATEMENT : PyElementTypes.EXEC_STATEMENT);
    }
    else if (type == PyTokenTypes.GLOBAL_KEYWORD || type == PyTokenTypes.NONLOCAL_KEYWORD) {
      nextToken();
      do {
        checkMatches(PyTokenTypes.IDENTIFIER, "identifier expected");
      }
      while (atToken(PyTokenTypes.COMMA) && advance());
      statement.done(type == PyTokenTypes.GLOBAL_KEYWORD ? PyElementTypes.GLOBAL_STATEMENT : PyElementTypes.NONLOCAL_STATEMENT);
    }
    else if (type == PyTokenTypes.IMPORT_KEYWORD) {
      parseImportStatement(statement, PyElementTypes.IMPORT_STATEMENT, PyElementTypes.IMPORT_ELEMENT);
    }
    else if (type == PyTokenTypes.FROM_KEYWORD) {
      parseFromImportStatement(statement, PyTokenTypes.IMPORT_KEYWORD, PyElementTypes.FROM_IMPORT_STATEMENT, PyElementTypes.IMPORT_ELEMENT,
                               PyElementTypes.STAR_IMPORT_ELEMENT);
    }
    else if (!expressions.parseYieldOrTupleExpression(false)) {
      statement.drop();
      PsiBuilder.Marker error = myBuilder.mark();
      nextToken();
      error.error("statement expected");
    }
    else if (atToken(PyTokenTypes.COLON)) {
      // target: annotation [= value]
      statement.rollbackTo();
      statement = myBuilder.mark();
      expressions.parseSingleExpression(true);
      PsiBuilder.Marker annotation = myBuilder.mark();
      nextToken();
      if (!expressions.parseSingleExpression(false)) myBuilder.error("expression expected");
      annotation.done(PyElementTypes.ANNOTATION);
      boolean assigned = atToken(PyTokenTypes.EQ) && advance();
      if (assigned && !expressions.parseYieldOrTupleExpression(false)) myBuilder.error("expression expected");
      statement.done(assigned ? PyElementTypes.ASSIGNMENT_STATEMENT : PyElementTypes.TYPE_DECLARATION_STATEMENT);
    }
    else if (atToken(PyTokenTypes.EQ)) {
      statement.rollbackTo();
      statement = myBuilder.mark();
      expressions.parseExpression(false, true);
      while (atToken(PyTokenTypes.EQ)) {
        nextToken();
        PsiBuilder.Marker value = myBuilder.mark();
        if (!expressions.parseYieldOrTupleExpression(false)) myBuilder.error("expression expected");
        if (atToken(PyTokenTypes.EQ)) {
          value.rollbackTo();
          expressions.parseExpression(false, true);
        }
        else {
          value.drop();
        }
      }
      statement.done(PyElementTypes.ASSIGNMENT_STATEMENT);
    }
    else if (PyTokenTypes.AUG_ASSIGN_OPERATIONS.contains(myBuilder.getTokenType())) {
      nextToken();
      if (!expressions.parseYieldOrTupleExpression(false)) myBuilder.error("expression expected");
      statement.done(PyElementTypes.AUG_ASSIGNMENT_STATEMENT);
    }
    else {
      statement.done(PyElementTypes.EXPRESSION_STATEMENT);
    }
    checkEndOfStatement();
  }

  /** After a simple statement: a ';' is taken; anything but the line's end is an error up to it. */
  protected void checkEndOfStatement() {
    if (atToken(PyTokenTypes.SEMICOLON)) {
      nextToken();
    }
    else if (!atEndOfStatement()) {
      PsiBuilder.Marker error = myBuilder.mark();
      while (!atEndOfStatement()) nextToken();
      error.error("end of statement expected");
    }
  }

  protected boolean atEndOfStatement() {
    return myBuilder.eof() || atAnyOfTokens(PyTokenTypes.STATEMENT_BREAK, PyTokenTypes.SEMICOLON);
  }

  protected boolean advance() {
    nextToken();
    return true;
  }

  /** import a.b [as c], ..., from the keyword; the node types are given (a dialect's own import reuses it). */
  protected void parseImportStatement(PsiBuilder.Marker statement, IElementType statementType, IElementType elementType) {
    nextToken();
    do {
      parseImportElement(elementType);
    }
    while (atToken(PyTokenTypes.COMMA) && advance());
    statement.done(statementType);
  }

  /** from [.]a.b import-keyword (names | (names) | *), from 'from'; the keyword and node types are given. */
  protected void parseFromImportStatement(PsiBuilder.Marker statement, IElementType importKeyword, IElementType statementType,
                                          IElementType elementType, IElementType starElementType) {
    nextToken();
    while (atAnyOfTokens(PyTokenTypes.DOT, PyTokenTypes.ELLIPSIS)) nextToken();
    if (atToken(PyTokenTypes.IDENTIFIER)) parseDottedName();
    checkMatches(importKeyword, "'import' expected");
    if (atToken(PyTokenTypes.MULT)) {
      buildTokenElement(starElementType, myBuilder);
    }
    else {
      boolean parenthesized = atToken(PyTokenTypes.LPAR) && advance();
      do {
        if (parenthesized && atToken(PyTokenTypes.RPAR)) break;
        parseImportElement(elementType);
      }
      while (atToken(PyTokenTypes.COMMA) && advance());
      if (parenthesized) checkMatches(PyTokenTypes.RPAR, "')' expected");
    }
    statement.done(statementType);
  }

  /** a.b [as c] */
  protected void parseImportElement(IElementType elementType) {
    PsiBuilder.Marker element = myBuilder.mark();
    parseDottedName();
    if (atToken(PyTokenTypes.AS_KEYWORD)) {
      nextToken();
      if (atToken(PyTokenTypes.IDENTIFIER)) buildTokenElement(PyElementTypes.TARGET_EXPRESSION, myBuilder);
      else myBuilder.error("identifier expected");
    }
    element.done(elementType);
  }

  /** if/elif/else, with the keywords and node type given (a dialect's own conditional reuses it). */
  protected void parseIfStatement(IElementType ifKeyword, IElementType elifKeyword, IElementType elseKeyword, IElementType elementType) {
    PsiBuilder.Marker statement = myBuilder.mark();
    PsiBuilder.Marker part = myBuilder.mark();
    nextToken();
    parseConditionAndSuite(part, PyElementTypes.IF_PART_IF);
    while (atToken(elifKeyword)) {
      part = myBuilder.mark();
      nextToken();
      parseConditionAndSuite(part, PyElementTypes.IF_PART_ELIF);
    }
    parseElsePart(elseKeyword);
    statement.done(elementType);
  }

  private void parseConditionAndSuite(PsiBuilder.Marker part, IElementType partType) {
    if (!getExpressionParser().parseSingleExpression(false)) myBuilder.error("expression expected");
    checkMatches(PyTokenTypes.COLON, "':' expected");
    parseSuite(part, partType);
  }

  private void parseElsePart(IElementType elseKeyword) {
    if (atToken(elseKeyword)) {
      PsiBuilder.Marker part = myBuilder.mark();
      nextToken();
      checkMatches(PyTokenTypes.COLON, "':' expected");
      parseSuite(part, PyElementTypes.ELSE_PART);
    }
  }

  protected void parseWhileStatement() {
    PsiBuilder.Marker statement = myBuilder.mark();
    PsiBuilder.Marker part = myBuilder.mark();
    nextToken();
    parseConditionAndSuite(part, PyElementTypes.WHILE_PART);
    parseElsePart(PyTokenTypes.ELSE_KEYWORD);
    statement.done(PyElementTypes.WHILE_STATEMENT);
  }

  protected void parseForStatement() {
    PsiBuilder.Marker statement = myBuilder.mark();
    PsiBuilder.Marker part = myBuilder.mark();
    nextToken();
    getExpressionParser().parseExpression(true, true);
    IElementType partType = parseForRange();
    checkMatches(PyTokenTypes.COLON, "':' expected");
    parseSuite(part, partType);
    parseElsePart(PyTokenTypes.ELSE_KEYWORD);
    statement.done(PyElementTypes.FOR_STATEMENT);
  }

  /** What a for statement's targets run over, 'in' and an expression; returns the node type of the for part. */
  protected IElementType parseForRange() {
    checkMatches(PyTokenTypes.IN_KEYWORD, "'in' expected");
    getExpressionParser().parseExpression();
    return PyElementTypes.FOR_PART;
  }

  protected void parseTryStatement() {
    PsiBuilder.Marker statement = myBuilder.mark();
    PsiBuilder.Marker part = myBuilder.mark();
    nextToken();
    checkMatches(PyTokenTypes.COLON, "':' expected");
    parseSuite(part, PyElementTypes.TRY_PART);
    boolean handled = false;
    while (atToken(PyTokenTypes.EXCEPT_KEYWORD)) {
      handled = true;
      part = myBuilder.mark();
      nextToken();
      if (!atToken(PyTokenTypes.COLON)) {
        getExpressionParser().parseSingleExpression(false);
        if (atAnyOfTokens(PyTokenTypes.AS_KEYWORD, PyTokenTypes.COMMA)) {
          nextToken();
          getExpressionParser().parseSingleExpression(true);
        }
      }
      checkMatches(PyTokenTypes.COLON, "':' expected");
      parseSuite(part, PyElementTypes.EXCEPT_PART);
    }
    parseElsePart(PyTokenTypes.ELSE_KEYWORD);
    if (atToken(PyTokenTypes.FINALLY_KEYWORD)) {
      part = myBuilder.mark();
      nextToken();
      checkMatches(PyTokenTypes.COLON, "':' expected");
      parseSuite(part, PyElementTypes.FINALLY_PART);
    }
    else if (!handled) {
      myBuilder.error("'except' or 'finally' expected");
    }
    statement.done(PyElementTypes.TRY_EXCEPT_STATEMENT);
  }

  protected void parseWithStatement() {
    PsiBuilder.Marker statement = myBuilder.mark();
    nextToken();
    do {
      PsiBuilder.Marker item = myBuilder.mark();
      if (!getExpressionParser().parseSingleExpression(false)) myBuilder.error("expression expected");
      if (atToken(PyTokenTypes.AS_KEYWORD)) {
        nextToken();
        getExpressionParser().parseSingleExpression(true);
      }
      item.done(PyElementTypes.WITH_ITEM);
    }
    while (atToken(PyTokenTypes.COMMA) && advance());
    checkMatches(PyTokenTypes.COLON, "':' expected");
    parseSuite(statement, PyElementTypes.WITH_STATEMENT);
  }

  /** class name[(bases)]: suite, from the class keyword; the marker may start at decorators. */
  public void parseClassDeclaration(@NotNull PsiBuilder.Marker classMarker) {
    assertCurrentToken(PyTokenTypes.CLASS_KEYWORD);
    nextToken();
    parseIdentifierOrSkip(PyTokenTypes.LPAR, PyTokenTypes.COLON);
    if (atToken(PyTokenTypes.LPAR)) getExpressionParser().parseArgumentList();
    checkMatches(PyTokenTypes.COLON, "':' expected");
    myContext.pushScope(myContext.getScope().withClass(true));
    parseSuite(classMarker, PyElementTypes.CLASS_DECLARATION);
    myContext.popScope();
  }

  /**
   * The suite after a colon as a STATEMENT_LIST: simple statements on the same line, or a line end and an indented
   * block; then closes the marker with the type and takes the suite's line end (or dedent).
   */
  public void parseSuite(@Nullable PsiBuilder.Marker endMarker, @Nullable IElementType elType) {
    PsiBuilder.Marker list;
    if (atToken(PyTokenTypes.STATEMENT_BREAK)) {
      nextToken();
      if (atToken(PyTokenTypes.INDENT)) {
        nextToken();
        list = myBuilder.mark();
        while (!myBuilder.eof() && !atToken(PyTokenTypes.DEDENT)) parseStatement();
      }
      else {
        myBuilder.error("indent expected");
        list = myBuilder.mark();
      }
    }
    else {
      list = myBuilder.mark();
      while (!myBuilder.eof() && !atToken(PyTokenTypes.STATEMENT_BREAK)) parseSimpleStatement();
    }
    list.done(PyElementTypes.STATEMENT_LIST);
    if (endMarker != null) endMarker.done(elType);
    if (atAnyOfTokens(PyTokenTypes.STATEMENT_BREAK, PyTokenTypes.DEDENT)) nextToken();
  }
}
