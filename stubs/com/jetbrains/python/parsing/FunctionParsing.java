// Stand-in for the host's class: parses function definitions, parameter lists and decorators.
package com.jetbrains.python.parsing;

import com.intellij.lang.PsiBuilder;
import com.intellij.psi.tree.IElementType;
import com.jetbrains.python.PyBundle;
import com.jetbrains.python.PyElementTypes;
import com.jetbrains.python.PyTokenTypes;

import org.jetbrains.annotations.NotNull;

public class FunctionParsing extends Parsing {
  public FunctionParsing(@NotNull ParsingContext context) {
    super(context);
  }

  /** The node type every function closes with. */
  protected IElementType getFunctionType() {
    return PyElementTypes.FUNCTION_DECLARATION;
  }

  /** def name(parameters) [-> annotation]: suite, at 'def'; the marker may start at decorators. */
  public void parseFunctionDeclaration(@NotNull PsiBuilder.Marker endMarker) {
    assertCurrentToken(PyTokenTypes.DEF_KEYWORD);
    parseFunctionInnards(endMarker);
  }

  /** Everything from 'def' on; closes the marker through the suite. */
  protected void parseFunctionInnards(@NotNull PsiBuilder.Marker functionMarker) {
    nextToken();
    parseIdentifierOrSkip(PyTokenTypes.LPAR);
    parseParameterList();
    parseReturnTypeAnnotation();
    checkMatches(PyTokenTypes.COLON, PyBundle.message("PARSE.expected.colon"));
    myContext.pushScope(myContext.getScope().withFunction(true));
    getStatementParser().parseSuite(functionMarker, getFunctionType());
    myContext.popScope();
  }

  public void parseReturnTypeAnnotation() {
    if (!atToken(PyTokenTypes.RARROW)) return;
    PsiBuilder.Marker annotation = myBuilder.mark();
    nextToken();
    if (!getExpressionParser().parseSingleExpression(false)) myBuilder.error("expression expected");
    annotation.done(PyElementTypes.ANNOTATION);
  }

  /** (parameters), at '('; without one, an empty list and an error. */
  public void parseParameterList() {
    if (!atToken(PyTokenTypes.LPAR)) {
      myBuilder.error("'(' expected");
      myBuilder.mark().done(PyElementTypes.PARAMETER_LIST);
      return;
    }
    PsiBuilder.Marker list = myBuilder.mark();
    nextToken();
    parseParameterListContents(PyTokenTypes.RPAR, false);
    checkMatches(PyTokenTypes.RPAR, "')' expected");
    list.done(PyElementTypes.PARAMETER_LIST);
  }

  /** A lambda's parameters, up to its ':'. */
  public void parseLambdaParameterList() {
    PsiBuilder.Marker list = myBuilder.mark();
    parseParameterListContents(PyTokenTypes.COLON, true);
    list.done(PyElementTypes.PARAMETER_LIST);
  }

  /** Parameters separated by commas up to the stopper; named asks for plain Python parameters only (lambda). */
  protected void parseParameterListContents(IElementType stopper, boolean named) {
    boolean first = true;
    while (!atToken(stopper) && !myBuilder.eof()) {
      if (!first) {
        if (atToken(PyTokenTypes.COMMA)) nextToken();
        else myBuilder.error("',' expected");
      }
      first = false;
      if (atToken(stopper) || !parseParameter(stopper, named)) break;
    }
  }

  /**
   * One parameter: name [: annotation] [= default], *name, ** name, a bare '*' or '/'. False, with nothing consumed, at
   * the stopper or where no parameter starts (then with an error).
   */
  protected boolean parseParameter(IElementType stopper, boolean named) {
    if (atToken(stopper)) return false;
    PsiBuilder.Marker parameter = myBuilder.mark();
    if (atToken(PyTokenTypes.DIV)) {
      nextToken();
      parameter.done(PyElementTypes.SLASH_PARAMETER);
      return true;
    }
    if (atAnyOfTokens(PyTokenTypes.MULT, PyTokenTypes.EXP)) {
      boolean single = atToken(PyTokenTypes.MULT);
      nextToken();
      if (single && !atToken(PyTokenTypes.IDENTIFIER)) {
        parameter.done(PyElementTypes.SINGLE_STAR_PARAMETER);
        return true;
      }
    }
    else if (!atToken(PyTokenTypes.IDENTIFIER)) {
      parameter.drop();
      myBuilder.error("formal parameter name expected");
      return false;
    }
    checkMatches(PyTokenTypes.IDENTIFIER, "formal parameter name expected");
    if (!named && atToken(PyTokenTypes.COLON)) {
      PsiBuilder.Marker annotation = myBuilder.mark();
      nextToken();
      if (!getExpressionParser().parseSingleExpression(false)) myBuilder.error("expression expected");
      annotation.done(PyElementTypes.ANNOTATION);
    }
    if (atToken(PyTokenTypes.EQ)) {
      nextToken();
      if (!getExpressionParser().parseSingleExpression(false)) myBuilder.error("expression expected");
    }
    parameter.done(PyElementTypes.NAMED_PARAMETER);
    return true;
  }

  /** @name[(arguments)] lines, each as DECORATOR_CALL in a DECORATOR_LIST, then the definition they decorate. */
  public void parseDecoratedDeclaration() {
    assertCurrentToken(PyTokenTypes.AT);
    PsiBuilder.Marker decoratorStartMarker = myBuilder.mark();
    PsiBuilder.Marker decorators = myBuilder.mark();
    while (atToken(PyTokenTypes.AT)) {
      PsiBuilder.Marker decorator = myBuilder.mark();
      nextToken();
      parseDottedName();
      if (atToken(PyTokenTypes.LPAR)) getExpressionParser().parseArgumentList();
      decorator.done(PyElementTypes.DECORATOR_CALL);
      checkMatches(PyTokenTypes.STATEMENT_BREAK, "end of line expected");
    }
    decorators.done(PyElementTypes.DECORATOR_LIST);
    parseDeclarationAfterDecorator(decoratorStartMarker);
  }

  /** The function or class after the decorators; the marker must be closed. */
  protected void parseDeclarationAfterDecorator(PsiBuilder.Marker endMarker) {
    if (atToken(PyTokenTypes.ASYNC_KEYWORD)) nextToken();
    if (atToken(PyTokenTypes.DEF_KEYWORD)) {
      parseFunctionInnards(endMarker);
    }
    else if (atToken(PyTokenTypes.CLASS_KEYWORD)) {
      getStatementParser().parseClassDeclaration(endMarker);
    }
    else {
      myBuilder.error(PyBundle.message("PARSE.expected.@.or.def"));
      endMarker.done(getFunctionType());
    }
  }
}
