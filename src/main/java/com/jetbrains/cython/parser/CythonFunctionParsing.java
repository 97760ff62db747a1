/*
 * Adapts the Python function parser to Cython. Function definitions produce Cython declaration
 * nodes, with the name, parameters and return annotation wrapped together in a NAME_DECL.
 * Parameters may be C-typed declarations or '...' ellipses, may carry 'not None' or 'or None', and
 * may take '?' or '*' as a default. After a decorator, parsing is handed to the cdef/cpdef
 * statement parser, the def path or the class parser. The body is parsed inside a fresh function
 * scope that is pushed on the shared context and popped after the suite.
 */
package com.jetbrains.cython.parser;

import com.intellij.lang.PsiBuilder;
import com.intellij.psi.tree.IElementType;
import com.jetbrains.cython.psi.elementTypes.CythonElementTypes;
import com.jetbrains.python.PyBundle;
import com.jetbrains.python.PyElementTypes;
import com.jetbrains.python.PyTokenTypes;
import com.jetbrains.python.parsing.FunctionParsing;
import com.jetbrains.python.parsing.ParsingScope;

import org.jetbrains.annotations.NotNull;

public class CythonFunctionParsing extends FunctionParsing {
  public CythonFunctionParsing(CythonParsingContext context) {
    super(context);
  }

  @Override
  public CythonParsingContext getParsingContext() {
    return (CythonParsingContext)myContext;
  }

  @Override
  protected IElementType getFunctionType() {
    return CythonElementTypes.FUNCTION_DECLARATION;
  }

  @Override
  protected IElementType getReferenceType() {
    return CythonElementTypes.REFERENCE_EXPRESSION;
  }

  @Override
  protected void parseFunctionInnards(@NotNull final PsiBuilder.Marker functionMarker) {
    // Skips the 'def' keyword, which the caller has already checked is current.
    myBuilder.advanceLexer();

    final PsiBuilder.Marker nameMarker = myBuilder.mark();
    parseIdentifierOrSkip(PyTokenTypes.LPAR);
    parseParameterList();
    parseReturnTypeAnnotation();
    // The marker closes after the return annotation, so the NAME_DECL node spans the name, the
    // parameters and the annotation.
    nameMarker.done(CythonElementTypes.NAME_DECL);

    checkMatches(PyTokenTypes.COLON, PyBundle.message("PARSE.expected.colon"));

    final CythonParsingContext context = getParsingContext();
    // The body gets a new empty scope marked as a function. popScope after the suite restores the
    // enclosing scope, so the push and the pop must stay paired.
    final ParsingScope newScope = context
      .emptyParsingScope()
      .withFunction(true);
    context.pushScope(newScope);

    getStatementParser().parseSuite(functionMarker, getFunctionType());

    context.popScope();
  }

  @Override
  protected boolean parseParameter(IElementType stopper, boolean named) {
    // A lone '*' followed by the stopper or a comma is consumed as a separator without creating a
    // parameter node.
    if (atBareStarSeparator(stopper)) {
      return true;
    }
    else if (named || atAnyOfTokens(PyTokenTypes.MULT, PyTokenTypes.EXP)) {
      return super.parseParameter(stopper, named);
    }
    else if (atToken(stopper)) {
      return false;
    }

    final PsiBuilder.Marker mark = myBuilder.mark();
    // A C-style '...' becomes an ELLIPSIS_DECL node.
    if (atToken(PyTokenTypes.DOT)) {
      parseEllipsis();
      mark.done(CythonElementTypes.ELLIPSIS_DECL);
      return true;
    }

    final CythonDeclParsing parser = getParsingContext().getDeclParser();
    // Otherwise the parameter is read as a C declaration, a base type followed by a declarator, as
    // in 'int x'.
    parser.parseBaseTypeDecl(true);
    parser.parseNameDecl(false, false, false);
    // After 'not' or 'or', None may arrive as the keyword token or as an identifier. If it is
    // missing, an error is reported but the parameter node is still completed.
    if (atAnyOfTokens(PyTokenTypes.NOT_KEYWORD, PyTokenTypes.OR_KEYWORD)) {
      nextToken();
      if (atToken(PyTokenTypes.NONE_KEYWORD) || atToken(PyTokenTypes.IDENTIFIER, "None")) {
        nextToken();
      }
      else {
        myBuilder.error("'None' expected");
      }
    }
    if (atToken(PyTokenTypes.EQ)) {
      nextToken();
      // A default of '?' or '*' is taken as a single token; anything else is parsed as one
      // expression.
      if (atAnyOfTokens(CythonTokenTypes.QUESTION, PyTokenTypes.MULT)) {
        nextToken();
      }
      else {
        getExpressionParser().parseSingleExpression(false);
      }
    }
    mark.done(CythonElementTypes.NAMED_PARAMETER);
    return true;
  }

  @Override
  protected void parseDeclarationAfterDecorator(final PsiBuilder.Marker decoratorMarker) {
    if (atAnyOfTokens(CythonTokenTypes.CDEF_KEYWORD, CythonTokenTypes.CPDEF_KEYWORD)) {
      nextToken();
      getParsingContext().getStatementParser().parseCdefStatement(decoratorMarker);
    }
    else if (atToken(PyTokenTypes.DEF_KEYWORD)) {
      parseFunctionInnards(decoratorMarker);
    }
    else if (atToken(PyTokenTypes.CLASS_KEYWORD)) {
      getStatementParser().parseClassDeclaration(decoratorMarker);
    }
    else {
      // On an unexpected token an error is reported and empty nodes are built. NAME_DECL encloses
      // an empty PARAMETER_LIST, and an empty STATEMENT_LIST follows, so the decorator marker
      // still closes as a function node.
      final PsiBuilder.Marker mark = myBuilder.mark();
      myBuilder.error(PyBundle.message("PARSE.expected.@.or.def"));
      myBuilder.mark().done(PyElementTypes.PARAMETER_LIST);
      mark.done(CythonElementTypes.NAME_DECL);
      myBuilder.mark().done(PyElementTypes.STATEMENT_LIST);
      decoratorMarker.done(getFunctionType());
    }
  }

  /**
   * Looks ahead for a bare '*'. The marker is dropped, keeping the '*' consumed, only when a
   * stopper or comma follows; otherwise the rollback restores the lexer so '*args' parses
   * normally.
   */
  private boolean atBareStarSeparator(IElementType stopper) {
    final PsiBuilder.Marker mark = myBuilder.mark();
    if (atToken(PyTokenTypes.MULT)) {
      nextToken();
      if (atAnyOfTokens(stopper, PyTokenTypes.COMMA)) {
        mark.drop();
        return true;
      }
    }
    mark.rollbackTo();
    return false;
  }

  private void parseEllipsis() {
    // Parsing stops at the first dot that does not match, so a short '..' gives only one error.
    if (!checkMatches(PyTokenTypes.DOT, "'...' expected")) return;
    if (!checkMatches(PyTokenTypes.DOT, "'...' expected")) return;
    checkMatches(PyTokenTypes.DOT, "'...' expected");
  }
}
