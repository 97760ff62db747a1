/*
 * Tells the shared Python dialect support which Cython element and token types count as
 * statements, expressions, name definers, keywords, parameters, function declarations and
 * reference expressions, plus which keywords serve as recovery points for unbalanced braces. Each
 * getter builds and returns a new fixed TokenSet on every call, with no state shared between them.
 */
package com.jetbrains.cython;

import com.intellij.psi.tree.TokenSet;
import com.jetbrains.cython.parser.CythonTokenTypes;
import com.jetbrains.cython.psi.elementTypes.CythonElementTypes;
import com.jetbrains.python.PythonDialectsTokenSetContributorBase;

import org.jetbrains.annotations.NotNull;

/**
 * TokenSetContributor for Cython.
 */
public class CythonTokenSetContributor extends PythonDialectsTokenSetContributorBase {
  
  @NotNull
  @Override
  public TokenSet getStatementTokens() {
    // Cython declarations such as variable lists, macro DEF and IF statements, cimports, struct,
    // union, enum, class and property declarations, typedefs and include statements are treated as
    // statements; several of these also appear in the name definer set below.
    return TokenSet.create(CythonElementTypes.VARIABLE_LIST,
                           CythonElementTypes.VARIABLE,
                           CythonElementTypes.FUNCTION_DECLARATION,
                           CythonElementTypes.MACRO_DEF_STATEMENT,
                           CythonElementTypes.MACRO_IF_STATEMENT,
                           CythonElementTypes.CIMPORT_STATEMENT,
                           CythonElementTypes.FROM_CIMPORT_STATEMENT,
                           CythonElementTypes.STRUCT_OR_UNION_DECLARATION,
                           CythonElementTypes.ENUM_DECLARATION,
                           CythonElementTypes.TYPEDEF_STATEMENT,
                           CythonElementTypes.INCLUDE_STATEMENT,
                           CythonElementTypes.CLASS_DECLARATION,
                           CythonElementTypes.PROPERTY_DECLARATION);
  }

  @NotNull
  @Override
  public TokenSet getExpressionTokens() {
    // Only the Cython-specific expression forms are listed: references, address-of, typecasts,
    // sizeof and new expressions.
    return TokenSet.create(CythonElementTypes.REFERENCE_EXPRESSION,
                           CythonElementTypes.ADDRESS_EXPRESSION,
                           CythonElementTypes.TYPECAST_EXPRESSION,
                           CythonElementTypes.SIZEOF_EXPRESSION,
                           CythonElementTypes.NEW_EXPRESSION);
  }

  @NotNull
  @Override
  public TokenSet getNameDefinerTokens() {
    // Elements that introduce names, including parameters, declarations, typedefs, plain and star
    // cimport elements and include statements.
    return TokenSet.create(CythonElementTypes.NAMED_PARAMETER,
                           CythonElementTypes.VARIABLE_LIST,
                           CythonElementTypes.MACRO_DEF_STATEMENT,
                           CythonElementTypes.STRUCT_OR_UNION_DECLARATION,
                           CythonElementTypes.ENUM_DECLARATION,
                           CythonElementTypes.CLASS_DECLARATION,
                           CythonElementTypes.PROPERTY_DECLARATION,
                           CythonElementTypes.CIMPORT_ELEMENT,
                           CythonElementTypes.STAR_CIMPORT_ELEMENT,
                           CythonElementTypes.INCLUDE_STATEMENT,
                           CythonElementTypes.FUNCTION_DECLARATION,
                           CythonElementTypes.TYPEDEF_STATEMENT);
  }
  
  @NotNull
  @Override
  public TokenSet getKeywordTokens() {
    // Only keywords added by Cython are listed, among them the uppercase DEF, IF, ELIF and ELSE
    // macro forms and the BY and INCLUDE keywords.
    return TokenSet.create(CythonTokenTypes.CDEF_KEYWORD,
                           CythonTokenTypes.CPDEF_KEYWORD,
                           CythonTokenTypes.CIMPORT_KEYWORD,
                           CythonTokenTypes.CTYPEDEF_KEYWORD,
                           CythonTokenTypes.UPPER_DEF_KEYWORD,
                           CythonTokenTypes.UPPER_IF_KEYWORD,
                           CythonTokenTypes.UPPER_ELIF_KEYWORD,
                           CythonTokenTypes.UPPER_ELSE_KEYWORD,
                           CythonTokenTypes.BY_KEYWORD,
                           CythonTokenTypes.INCLUDE_KEYWORD);
  }

  @NotNull
  @Override
  public TokenSet getParameterTokens() {
    // Named parameters are the single parameter type, and the same type is also in the name
    // definer set.
    return TokenSet.create(CythonElementTypes.NAMED_PARAMETER);
  }

  @NotNull
  @Override
  public TokenSet getFunctionDeclarationTokens() {
    return TokenSet.create(CythonElementTypes.FUNCTION_DECLARATION);
  }

  @NotNull
  @Override
  public TokenSet getUnbalancedBracesRecoveryTokens() {
    // The cdef, cpdef and ctypedef keywords begin declarations, so they are used as points where
    // parsing can resume after unbalanced braces.
    return TokenSet.create(CythonTokenTypes.CDEF_KEYWORD, CythonTokenTypes.CPDEF_KEYWORD, CythonTokenTypes.CTYPEDEF_KEYWORD);
  }

  @NotNull
  @Override
  public TokenSet getReferenceExpressionTokens() {
    // Holds just the reference expression type, a narrower set than the expression tokens above.
    return TokenSet.create(CythonElementTypes.REFERENCE_EXPRESSION);
  }
}
