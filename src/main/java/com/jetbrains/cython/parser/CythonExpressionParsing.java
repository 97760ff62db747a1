/*
 * Extends the Python expression parser with Cython expression forms: address-of with '&', casts in
 * angle brackets, sizeof over a type declaration and 'new' expressions. It also lets a
 * comprehension range use 'from ... by ...' as well as 'in'. The type parts of casts and sizeof
 * are parsed by the declaration parser taken from the shared parsing context. Casts and address-of
 * recurse into parseUnaryExpression, so their operand may itself be another Cython unary form.
 */
package com.jetbrains.cython.parser;

import com.intellij.lang.PsiBuilder;
import com.intellij.psi.tree.IElementType;
import com.jetbrains.cython.psi.elementTypes.CythonElementTypes;
import com.jetbrains.python.PyTokenTypes;
import com.jetbrains.python.parsing.ExpressionParsing;

public class CythonExpressionParsing extends ExpressionParsing {
  public CythonExpressionParsing(CythonParsingContext context) {
    super(context);
  }

  @Override
  public CythonParsingContext getParsingContext() {
    // The constructor only accepts a CythonParsingContext, so the stored context is expected to be
    // one.
    return (CythonParsingContext)myContext;
  }

  @Override
  protected IElementType getReferenceType() {
    return CythonElementTypes.REFERENCE_EXPRESSION;
  }

  @Override
  protected boolean parseUnaryExpression(boolean from) {
    if (atToken(PyTokenTypes.AND)) {
      parseAddressExpression(from);
      return true;
    }
    else if (atToken(PyTokenTypes.LT)) {
      parseTypecastExpression(from);
      return true;
    }
    else if (atToken(PyTokenTypes.IDENTIFIER, "sizeof")) {
      parseSizeofExpression();
      return true;
    }
    else if (atToken(PyTokenTypes.IDENTIFIER, "new") && parseNewExpression()) {
      return true;
    }
    return super.parseUnaryExpression(from);
  }

  @Override
  protected void parseComprehensionRange(boolean forAllowed) {
    if (atToken(PyTokenTypes.IN_KEYWORD)) {
      nextToken();
      boolean b;
      // With forAllowed set, only an or-test is parsed after 'in'; otherwise a tuple expression is
      // accepted there. Either way a failure adds an error without consuming anything more.
      if (forAllowed) b = parseORTestExpression(false, false);
      else b = parseTupleExpression(false, false, true);
      if (b) {}
      else myBuilder.error("expression expected");
    }
    else if (atToken(PyTokenTypes.FROM_KEYWORD)) {
      nextToken();
      parseExpression();
      if (atToken(CythonTokenTypes.BY_KEYWORD)) {
        nextToken();
        parseExpression();
      }
    }
    else {
      myBuilder.error("'in' or 'from' expected");
    }
  }

  private void parseSizeofExpression() {
    final CythonDeclParsing parser = getParsingContext().getDeclParser();
    final PsiBuilder.Marker mark = myBuilder.mark();
    nextToken();
    checkMatches(PyTokenTypes.LPAR, "'(' expected");
    // sizeof takes a type rather than a value, so a base type and declarator are parsed instead of
    // an expression.
    parser.parseBaseTypeDecl(false);
    parser.parseNameDecl(true, false, false);
    checkMatches(PyTokenTypes.RPAR, "')' expected");
    mark.done(CythonElementTypes.SIZEOF_EXPRESSION);
  }

  private boolean parseNewExpression() {
    final PsiBuilder.Marker mark = myBuilder.mark();
    nextToken();
    if (parseExpressionOptional()) {
      mark.done(CythonElementTypes.NEW_EXPRESSION);
      return true;
    }
    // Rolling back restores the 'new' token, so the caller can parse it again as a plain
    // identifier.
    mark.rollbackTo();
    return false;
  }

  private void parseTypecastExpression(boolean from) {
    assertCurrentToken(PyTokenTypes.LT);
    final PsiBuilder.Marker marker = getParsingContext().getBuilder().mark();
    nextToken();
    final CythonDeclParsing parser = getParsingContext().getDeclParser();
    parser.parseBaseTypeDecl(false);
    parser.parseNameDecl(true, false, false);
    // An optional '?' before '>' is consumed without producing its own node.
    if (atToken(CythonTokenTypes.QUESTION)) {
      nextToken();
    }
    checkMatches(PyTokenTypes.GT, "'>' expected");
    // The operand is parsed as a unary expression, so '<int>-x' casts the negated value and nested
    // casts such as '<a><b>x' work.
    parseUnaryExpression(from);
    marker.done(CythonElementTypes.TYPECAST_EXPRESSION);
  }

  private void parseAddressExpression(boolean from) {
    assertCurrentToken(PyTokenTypes.AND);
    final PsiBuilder.Marker marker = getParsingContext().getBuilder().mark();
    nextToken();
    parseUnaryExpression(from);
    marker.done(CythonElementTypes.ADDRESS_EXPRESSION);
  }
}
