package com.jetbrains.cython.parser;

import com.intellij.lang.PsiBuilder;
import com.intellij.psi.tree.IElementType;
import com.jetbrains.cython.parser.CythonParsingScope.Body;
import com.jetbrains.cython.psi.elementTypes.CythonElementTypes;
import com.jetbrains.python.PyElementTypes;
import com.jetbrains.python.PyTokenTypes;
import com.jetbrains.python.parsing.StatementParsing;

import java.util.List;

/**
 * The Cython statements on top of Python's: cdef/cpdef declarations (variables, functions, classes, cppclass,
 * struct/union/enum, extern and cdef blocks), ctypedef (fused types too), property, DEF, IF/ELIF/ELSE, include,
 * cimport, from ... cimport and for ... from ... [by ...]. Inside extern and cdef blocks and struct and cppclass
 * bodies, declarations go without 'cdef'; enum bodies hold values and fused bodies types.
 */
public class CythonStatementParsing extends StatementParsing {
  public CythonStatementParsing(CythonParsingContext context, FUTURE futureFlag) {
    super(context, futureFlag);
  }

  @Override
  public CythonParsingContext getParsingContext() {
    return (CythonParsingContext)myContext;
  }

  private CythonDeclParsing getDeclParser() {
    return getParsingContext().getDeclParser();
  }

  @Override
  protected IElementType getReferenceType() {
    return CythonElementTypes.REFERENCE_EXPRESSION;
  }

  @Override
  public void parseStatement() {
    final Body body = getParsingContext().getCythonScope().getBody();
    if (atAnyOfTokens(CythonTokenTypes.CDEF_KEYWORD, CythonTokenTypes.CPDEF_KEYWORD)) {
      final PsiBuilder.Marker marker = myBuilder.mark();
      nextToken();
      parseCdefStatement(marker);
    }
    else if (atToken(CythonTokenTypes.CTYPEDEF_KEYWORD)) {
      parseTypedef();
    }
    else if (atToken(CythonTokenTypes.UPPER_IF_KEYWORD)) {
      parseIfStatement(CythonTokenTypes.UPPER_IF_KEYWORD, CythonTokenTypes.UPPER_ELIF_KEYWORD, CythonTokenTypes.UPPER_ELSE_KEYWORD,
                       CythonElementTypes.MACRO_IF_STATEMENT);
    }
    else if (atToken(PyTokenTypes.IDENTIFIER, "property") && atPropertyDeclaration()) {
      parseProperty();
    }
    else if (body == Body.C_DECLARATIONS && atToken(PyTokenTypes.IDENTIFIER)) {
      parseCDeclaration(myBuilder.mark());
    }
    else {
      super.parseStatement();
    }
  }

  @Override
  protected void parseSimpleStatement() {
    final Body body = getParsingContext().getCythonScope().getBody();
    final PsiBuilder.Marker statement = myBuilder.mark();
    if (atToken(CythonTokenTypes.UPPER_DEF_KEYWORD)) {
      nextToken();
      if (atToken(PyTokenTypes.IDENTIFIER)) buildTokenElement(PyElementTypes.TARGET_EXPRESSION, myBuilder);
      else myBuilder.error("identifier expected");
      checkMatches(PyTokenTypes.EQ, "'=' expected");
      getExpressionParser().parseExpression();
      statement.done(CythonElementTypes.MACRO_DEF_STATEMENT);
    }
    else if (atToken(CythonTokenTypes.INCLUDE_KEYWORD)) {
      nextToken();
      if (PyTokenTypes.STRING_NODES.contains(myBuilder.getTokenType())) getExpressionParser().parseStringLiteralExpression();
      else myBuilder.error("string literal expected");
      statement.done(CythonElementTypes.INCLUDE_STATEMENT);
    }
    else if (atToken(CythonTokenTypes.CIMPORT_KEYWORD)) {
      parseImportStatement(statement, CythonElementTypes.CIMPORT_STATEMENT, CythonElementTypes.CIMPORT_ELEMENT);
    }
    else if (atToken(PyTokenTypes.FROM_KEYWORD) && atFromCImport()) {
      parseFromImportStatement(statement, CythonTokenTypes.CIMPORT_KEYWORD, CythonElementTypes.FROM_CIMPORT_STATEMENT,
                               CythonElementTypes.CIMPORT_ELEMENT, CythonElementTypes.STAR_CIMPORT_ELEMENT);
    }
    else if (body == Body.ENUM_VALUES && !atToken(PyTokenTypes.PASS_KEYWORD)) {
      do {
        parseVariable();
      }
      while (atToken(PyTokenTypes.COMMA) && advance());
      statement.done(CythonElementTypes.VARIABLE_LIST);
    }
    else if (body == Body.FUSED_TYPES && !atToken(PyTokenTypes.PASS_KEYWORD)) {
      statement.drop();
      getDeclParser().parseBaseTypeDecl(false);
    }
    else if (body == Body.C_DECLARATIONS && atToken(PyTokenTypes.IDENTIFIER)) {
      parseCDeclaration(statement);
      return;
    }
    else {
      statement.drop();
      super.parseSimpleStatement();
      return;
    }
    checkEndOfStatement();
  }

  /**
   * After 'cdef' or 'cpdef', which the marker holds (with any decorators): modifiers, then a block, a class, a
   * cppclass, a struct/union/enum, or variables or a function. Closes the marker.
   */
  public void parseCdefStatement(PsiBuilder.Marker marker) {
    final CythonDeclParsing declParser = getDeclParser();
    if (parseModifiers() && atToken(PyTokenTypes.FROM_KEYWORD)) {
      nextToken();
      if (atToken(PyTokenTypes.MULT)) nextToken();
      else if (PyTokenTypes.STRING_NODES.contains(myBuilder.getTokenType())) getExpressionParser().parseStringLiteralExpression();
      else myBuilder.error("header name expected");
      if (atToken(PyTokenTypes.IDENTIFIER, "namespace")) {
        nextToken();
        getExpressionParser().parseStringLiteralExpression();
      }
      declParser.parseNoGilDecl();
    }
    if (atToken(PyTokenTypes.COLON)) {
      nextToken();
      parseBody(marker, CythonElementTypes.CDEF_BLOCK, Body.C_DECLARATIONS);
    }
    else if (atToken(PyTokenTypes.CLASS_KEYWORD)) {
      parseClassDeclaration(marker);
    }
    else {
      parseCDeclaration(marker);
    }
  }

  /** Visibility, api and inline words, in any order; whether 'extern' was among them. */
  private boolean parseModifiers() {
    final CythonDeclParsing declParser = getDeclParser();
    boolean extern = false;
    boolean more = true;
    while (more) {
      final List<String> visibility = declParser.parseVisibilityDecl();
      extern |= visibility.contains("extern");
      more = !visibility.isEmpty() | declParser.parseApiDecl() | atToken(PyTokenTypes.IDENTIFIER, "inline");
      declParser.parseInlineDecl();
    }
    return extern;
  }

  /**
   * A C declaration, from after any 'cdef' and modifiers: cppclass, struct/union/enum, or a base type and its
   * declarators, which make a function (with or without a body) or a list of variables. Closes the marker.
   */
  private void parseCDeclaration(PsiBuilder.Marker marker) {
    final CythonDeclParsing declParser = getDeclParser();
    if (atToken(PyTokenTypes.IDENTIFIER, "cppclass")) {
      nextToken();
      parseClassRest(marker, Body.C_DECLARATIONS);
      return;
    }
    if (atStructOrEnum()) {
      parseStructOrEnum(marker);
      return;
    }
    declParser.parseBaseTypeDecl(true);
    final PsiBuilder.Marker variable = myBuilder.mark();
    if (declParser.parseNameDecl(false, true, true) == CythonDeclParsing.DeclaratorType.FUNCTION) {
      variable.drop();
      declParser.parseNoGilDecl();
      if (atToken(PyTokenTypes.COLON)) {
        nextToken();
        final CythonParsingContext context = getParsingContext();
        context.pushScope(context.emptyParsingScope().withFunction(true));
        parseSuite(marker, CythonElementTypes.FUNCTION_DECLARATION);
        context.popScope();
        return;
      }
      marker.done(CythonElementTypes.FUNCTION_DECLARATION);
    }
    else {
      variable.done(CythonElementTypes.VARIABLE);
      while (atToken(PyTokenTypes.COMMA) && advance()) {
        parseVariable();
      }
      marker.done(CythonElementTypes.VARIABLE_LIST);
    }
    checkEndOfStatement();
  }

  /** One declarator, as a VARIABLE whose first child is its NAME_DECL. */
  private void parseVariable() {
    final PsiBuilder.Marker variable = myBuilder.mark();
    getDeclParser().parseNameDecl(false, true, true);
    variable.done(CythonElementTypes.VARIABLE);
  }

  /** A Python class or cdef class, from 'class'; the class name goes in a NAME_DECL. */
  @Override
  public void parseClassDeclaration(PsiBuilder.Marker classMarker) {
    assertCurrentToken(PyTokenTypes.CLASS_KEYWORD);
    nextToken();
    parseClassRest(classMarker, Body.PYTHON);
  }

  /** name [template or type names] [(bases)] [: body], after 'class' or 'cppclass'; without a body, an empty one. */
  private void parseClassRest(PsiBuilder.Marker classMarker, Body body) {
    parseNameDecl();
    skipBrackets();
    if (atToken(PyTokenTypes.LPAR)) getExpressionParser().parseArgumentList();
    skipBrackets();
    if (atToken(PyTokenTypes.COLON)) {
      nextToken();
      final CythonParsingContext context = getParsingContext();
      context.pushScope(((CythonParsingScope)context.getCythonScope().withClass(true)).withBody(body));
      parseSuite(classMarker, CythonElementTypes.CLASS_DECLARATION);
      context.popScope();
      return;
    }
    myBuilder.mark().done(PyElementTypes.STATEMENT_LIST);
    classMarker.done(CythonElementTypes.CLASS_DECLARATION);
    checkEndOfStatement();
  }

  /** The [object X, type Y] of an extension type or the [T, U] of a C++ template, taken as they are. */
  private void skipBrackets() {
    if (!atToken(PyTokenTypes.LBRACKET)) return;
    while (!myBuilder.eof() && !atAnyOfTokens(PyTokenTypes.RBRACKET, PyTokenTypes.STATEMENT_BREAK)) nextToken();
    checkMatches(PyTokenTypes.RBRACKET, "']' expected");
  }

  /** A plain name as a NAME_DECL. */
  private void parseNameDecl() {
    if (atToken(PyTokenTypes.IDENTIFIER)) buildTokenElement(CythonElementTypes.NAME_DECL, myBuilder);
    else myBuilder.error("identifier expected");
  }

  private boolean atStructOrEnum() {
    final String text = myBuilder.getTokenText();
    return atToken(PyTokenTypes.IDENTIFIER) && ("packed".equals(text) || "struct".equals(text) || "union".equals(text) || "enum".equals(text));
  }

  /** [packed] struct|union|enum [name] [: body]; closes the marker. */
  private void parseStructOrEnum(PsiBuilder.Marker marker) {
    if (atToken(PyTokenTypes.IDENTIFIER, "packed")) nextToken();
    final boolean isEnum = atToken(PyTokenTypes.IDENTIFIER, "enum");
    final IElementType type = isEnum ? CythonElementTypes.ENUM_DECLARATION : CythonElementTypes.STRUCT_OR_UNION_DECLARATION;
    nextToken();
    if (atToken(PyTokenTypes.IDENTIFIER)) parseNameDecl();
    if (atToken(PyTokenTypes.COLON)) {
      nextToken();
      parseBody(marker, type, isEnum ? Body.ENUM_VALUES : Body.C_DECLARATIONS);
    }
    else {
      marker.done(type);
      checkEndOfStatement();
    }
  }

  /** The suite after a ':', in a scope of the kind given; closes the marker with the type. */
  private void parseBody(PsiBuilder.Marker marker, IElementType type, Body body) {
    final CythonParsingContext context = getParsingContext();
    context.pushScope(context.getCythonScope().withBody(body));
    parseSuite(marker, type);
    context.popScope();
  }

  /** ctypedef [modifiers] (struct/union/enum ... | fused name: types | base-type declarator). */
  private void parseTypedef() {
    final PsiBuilder.Marker typedef = myBuilder.mark();
    nextToken();
    final CythonDeclParsing declParser = getDeclParser();
    parseModifiers();
    if (atStructOrEnum()) {
      parseStructOrEnum(myBuilder.mark());
    }
    else if (atToken(PyTokenTypes.IDENTIFIER, "fused")) {
      final PsiBuilder.Marker fused = myBuilder.mark();
      nextToken();
      parseNameDecl();
      checkMatches(PyTokenTypes.COLON, "':' expected");
      parseBody(fused, CythonElementTypes.FUSED_TYPE, Body.FUSED_TYPES);
    }
    else {
      declParser.parseBaseTypeDecl(true);
      declParser.parseNameDecl(false, true, false);
      typedef.done(CythonElementTypes.TYPEDEF_STATEMENT);
      checkEndOfStatement();
      return;
    }
    typedef.done(CythonElementTypes.TYPEDEF_STATEMENT);
  }

  /** property name: followed on its line by the colon (lookahead only). */
  private boolean atPropertyDeclaration() {
    final PsiBuilder.Marker lookahead = myBuilder.mark();
    nextToken();
    boolean result = atToken(PyTokenTypes.IDENTIFIER);
    nextToken();
    result &= atToken(PyTokenTypes.COLON);
    lookahead.rollbackTo();
    return result;
  }

  private void parseProperty() {
    final PsiBuilder.Marker property = myBuilder.mark();
    nextToken();
    parseNameDecl();
    nextToken();
    parseBody(property, CythonElementTypes.PROPERTY_DECLARATION, Body.PYTHON);
  }

  /** from [.]a.b cimport, as opposed to import (lookahead only). */
  private boolean atFromCImport() {
    final PsiBuilder.Marker lookahead = myBuilder.mark();
    nextToken();
    while (atAnyOfTokens(PyTokenTypes.DOT, PyTokenTypes.IDENTIFIER)) nextToken();
    final boolean result = atToken(CythonTokenTypes.CIMPORT_KEYWORD);
    lookahead.rollbackTo();
    return result;
  }

  /** Cython's "from bounds [by step]" range, else Python's. */
  @Override
  protected IElementType parseForRange() {
    if (!atToken(PyTokenTypes.FROM_KEYWORD)) return super.parseForRange();
    nextToken();
    getExpressionParser().parseExpression();
    if (atToken(CythonTokenTypes.BY_KEYWORD)) {
      nextToken();
      getExpressionParser().parseExpression();
    }
    return CythonElementTypes.FOR_PART;
  }
}
