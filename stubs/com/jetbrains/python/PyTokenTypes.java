// Stand-in for the host's class: the Python token types and sets of them.
package com.jetbrains.python;

import com.intellij.psi.tree.TokenSet;
import com.jetbrains.python.psi.PyElementType;

import java.util.HashMap;
import java.util.Map;

public class PyTokenTypes {
  /** Keyword token by its text; print and exec are keywords before Python 3 only, async and await from it on. */
  public static final Map<String, PyElementType> KEYWORD_BY_TEXT = new HashMap<String, PyElementType>();

  public static final PyElementType IDENTIFIER = new PyElementType("Py:IDENTIFIER");
  public static final PyElementType LINE_BREAK = new PyElementType("Py:LINE_BREAK");
  public static final PyElementType STATEMENT_BREAK = new PyElementType("Py:STATEMENT_BREAK");
  public static final PyElementType SPACE = new PyElementType("Py:SPACE");
  public static final PyElementType TAB = new PyElementType("Py:TAB");
  public static final PyElementType FORMFEED = new PyElementType("Py:FORMFEED");
  public static final PyElementType BAD_CHARACTER = new PyElementType("Py:BAD_CHARACTER");
  public static final PyElementType INDENT = new PyElementType("Py:INDENT");
  public static final PyElementType DEDENT = new PyElementType("Py:DEDENT");
  public static final PyElementType INCONSISTENT_DEDENT = new PyElementType("Py:INCONSISTENT_DEDENT");
  public static final PyElementType END_OF_LINE_COMMENT = new PyElementType("Py:END_OF_LINE_COMMENT");

  public static final PyElementType INTEGER_LITERAL = new PyElementType("Py:INTEGER_LITERAL");
  public static final PyElementType FLOAT_LITERAL = new PyElementType("Py:FLOAT_LITERAL");
  public static final PyElementType IMAGINARY_LITERAL = new PyElementType("Py:IMAGINARY_LITERAL");
  public static final PyElementType SINGLE_QUOTED_STRING = new PyElementType("Py:SINGLE_QUOTED_STRING");
  public static final PyElementType TRIPLE_QUOTED_STRING = new PyElementType("Py:TRIPLE_QUOTED_STRING");
  public static final PyElementType SINGLE_QUOTED_UNICODE = new PyElementType("Py:SINGLE_QUOTED_UNICODE");
  public static final PyElementType TRIPLE_QUOTED_UNICODE = new PyElementType("Py:TRIPLE_QUOTED_UNICODE");
  /** A string that documents a module, class or function; the stand-in's lexer never makes it. */
  public static final PyElementType DOCSTRING = new PyElementType("Py:DOCSTRING");

  public static final PyElementType AND_KEYWORD = keyword("and");
  public static final PyElementType AS_KEYWORD = keyword("as");
  public static final PyElementType ASSERT_KEYWORD = keyword("assert");
  public static final PyElementType BREAK_KEYWORD = keyword("break");
  public static final PyElementType CLASS_KEYWORD = keyword("class");
  public static final PyElementType CONTINUE_KEYWORD = keyword("continue");
  public static final PyElementType DEF_KEYWORD = keyword("def");
  public static final PyElementType DEL_KEYWORD = keyword("del");
  public static final PyElementType ELIF_KEYWORD = keyword("elif");
  public static final PyElementType ELSE_KEYWORD = keyword("else");
  public static final PyElementType EXCEPT_KEYWORD = keyword("except");
  public static final PyElementType EXEC_KEYWORD = keyword("exec");
  public static final PyElementType FINALLY_KEYWORD = keyword("finally");
  public static final PyElementType FOR_KEYWORD = keyword("for");
  public static final PyElementType FROM_KEYWORD = keyword("from");
  public static final PyElementType GLOBAL_KEYWORD = keyword("global");
  public static final PyElementType IF_KEYWORD = keyword("if");
  public static final PyElementType IMPORT_KEYWORD = keyword("import");
  public static final PyElementType IN_KEYWORD = keyword("in");
  public static final PyElementType IS_KEYWORD = keyword("is");
  public static final PyElementType LAMBDA_KEYWORD = keyword("lambda");
  public static final PyElementType NONLOCAL_KEYWORD = keyword("nonlocal");
  public static final PyElementType NOT_KEYWORD = keyword("not");
  public static final PyElementType OR_KEYWORD = keyword("or");
  public static final PyElementType PASS_KEYWORD = keyword("pass");
  public static final PyElementType PRINT_KEYWORD = keyword("print");
  public static final PyElementType RAISE_KEYWORD = keyword("raise");
  public static final PyElementType RETURN_KEYWORD = keyword("return");
  public static final PyElementType TRY_KEYWORD = keyword("try");
  public static final PyElementType WHILE_KEYWORD = keyword("while");
  public static final PyElementType WITH_KEYWORD = keyword("with");
  public static final PyElementType YIELD_KEYWORD = keyword("yield");
  public static final PyElementType NONE_KEYWORD = keyword("None");
  public static final PyElementType TRUE_KEYWORD = keyword("True");
  public static final PyElementType FALSE_KEYWORD = keyword("False");
  public static final PyElementType ASYNC_KEYWORD = keyword("async");
  public static final PyElementType AWAIT_KEYWORD = keyword("await");

  public static final PyElementType PLUS = new PyElementType("Py:PLUS");
  public static final PyElementType MINUS = new PyElementType("Py:MINUS");
  public static final PyElementType MULT = new PyElementType("Py:MULT");
  public static final PyElementType EXP = new PyElementType("Py:EXP");
  public static final PyElementType DIV = new PyElementType("Py:DIV");
  public static final PyElementType FLOORDIV = new PyElementType("Py:FLOORDIV");
  public static final PyElementType PERC = new PyElementType("Py:PERC");
  public static final PyElementType LTLT = new PyElementType("Py:LTLT");
  public static final PyElementType GTGT = new PyElementType("Py:GTGT");
  public static final PyElementType AND = new PyElementType("Py:AND");
  public static final PyElementType OR = new PyElementType("Py:OR");
  public static final PyElementType XOR = new PyElementType("Py:XOR");
  public static final PyElementType TILDE = new PyElementType("Py:TILDE");
  public static final PyElementType LT = new PyElementType("Py:LT");
  public static final PyElementType GT = new PyElementType("Py:GT");
  public static final PyElementType LE = new PyElementType("Py:LE");
  public static final PyElementType GE = new PyElementType("Py:GE");
  public static final PyElementType EQEQ = new PyElementType("Py:EQEQ");
  public static final PyElementType NE = new PyElementType("Py:NE");
  public static final PyElementType NE_OLD = new PyElementType("Py:NE_OLD");
  public static final PyElementType LPAR = new PyElementType("Py:LPAR");
  public static final PyElementType RPAR = new PyElementType("Py:RPAR");
  public static final PyElementType LBRACKET = new PyElementType("Py:LBRACKET");
  public static final PyElementType RBRACKET = new PyElementType("Py:RBRACKET");
  public static final PyElementType LBRACE = new PyElementType("Py:LBRACE");
  public static final PyElementType RBRACE = new PyElementType("Py:RBRACE");
  public static final PyElementType AT = new PyElementType("Py:AT");
  public static final PyElementType COMMA = new PyElementType("Py:COMMA");
  public static final PyElementType COLON = new PyElementType("Py:COLON");
  public static final PyElementType DOT = new PyElementType("Py:DOT");
  public static final PyElementType TICK = new PyElementType("Py:TICK");
  public static final PyElementType EQ = new PyElementType("Py:EQ");
  public static final PyElementType SEMICOLON = new PyElementType("Py:SEMICOLON");
  public static final PyElementType RARROW = new PyElementType("Py:RARROW");
  public static final PyElementType COLONEQ = new PyElementType("Py:COLONEQ");
  public static final PyElementType ELLIPSIS = new PyElementType("Py:ELLIPSIS");
  public static final PyElementType PLUSEQ = new PyElementType("Py:PLUSEQ");
  public static final PyElementType MINUSEQ = new PyElementType("Py:MINUSEQ");
  public static final PyElementType MULTEQ = new PyElementType("Py:MULTEQ");
  public static final PyElementType ATEQ = new PyElementType("Py:ATEQ");
  public static final PyElementType DIVEQ = new PyElementType("Py:DIVEQ");
  public static final PyElementType FLOORDIVEQ = new PyElementType("Py:FLOORDIVEQ");
  public static final PyElementType PERCEQ = new PyElementType("Py:PERCEQ");
  public static final PyElementType ANDEQ = new PyElementType("Py:ANDEQ");
  public static final PyElementType OREQ = new PyElementType("Py:OREQ");
  public static final PyElementType XOREQ = new PyElementType("Py:XOREQ");
  public static final PyElementType LTLTEQ = new PyElementType("Py:LTLTEQ");
  public static final PyElementType GTGTEQ = new PyElementType("Py:GTGTEQ");
  public static final PyElementType EXPEQ = new PyElementType("Py:EXPEQ");

  public static final TokenSet WHITESPACE = TokenSet.create(SPACE, TAB, FORMFEED);
  public static final TokenSet WHITESPACE_OR_LINEBREAK = TokenSet.create(SPACE, TAB, FORMFEED, LINE_BREAK);
  public static final TokenSet STRING_NODES =
    TokenSet.create(SINGLE_QUOTED_STRING, TRIPLE_QUOTED_STRING, SINGLE_QUOTED_UNICODE, TRIPLE_QUOTED_UNICODE, DOCSTRING);
  public static final TokenSet NUMERIC_LITERALS = TokenSet.create(INTEGER_LITERAL, FLOAT_LITERAL, IMAGINARY_LITERAL);
  /**
   * Built from KEYWORD_BY_TEXT, so it holds every type made by keyword(), print, exec, async and
   * await included, whatever the language level. It must stay below the keyword fields: static
   * fields are set in textual order, so above them the map would still be empty and so would this
   * set.
   */
  public static final TokenSet KEYWORDS = TokenSet.create(KEYWORD_BY_TEXT.values().toArray(new PyElementType[0]));
  public static final TokenSet OPEN_BRACES = TokenSet.create(LPAR, LBRACKET, LBRACE);
  public static final TokenSet CLOSE_BRACES = TokenSet.create(RPAR, RBRACKET, RBRACE);
  public static final TokenSet COMPARISON_OPERATIONS = TokenSet.create(LT, GT, EQEQ, GE, LE, NE, NE_OLD, IN_KEYWORD, IS_KEYWORD, NOT_KEYWORD);
  public static final TokenSet AUG_ASSIGN_OPERATIONS =
    TokenSet.create(PLUSEQ, MINUSEQ, MULTEQ, ATEQ, DIVEQ, FLOORDIVEQ, PERCEQ, ANDEQ, OREQ, XOREQ, LTLTEQ, GTGTEQ, EXPEQ);

  /**
   * It writes into KEYWORD_BY_TEXT, which is declared above every keyword field so that the map
   * already exists when these calls run. Calling it twice with the same text would replace the
   * map's entry with the newer type.
   */
  private static PyElementType keyword(String text) {
    PyElementType type = new PyElementType("Py:" + text.toUpperCase() + "_KEYWORD");
    KEYWORD_BY_TEXT.put(text, type);
    return type;
  }
}
