/*
 * Declares the token types Cython adds and maps Python tokens onto them. The lexers call retype
 * with each token's type and text, so an identifier spelled as a Cython reserved word, or the bad
 * character '?', gets a Cython type, while every other token keeps the type the Python lexer gave
 * it. The keyword map is built once at class load and only read afterwards.
 */
package com.jetbrains.cython.parser;

import com.google.common.collect.ImmutableMap;
import com.intellij.psi.tree.IElementType;
import com.jetbrains.python.PyTokenTypes;
import com.jetbrains.python.psi.PyElementType;

import java.util.Map;

/**
 * The tokens Cython adds to Python: its reserved words and '?'.
 */
public class CythonTokenTypes {
  public static final PyElementType CDEF_KEYWORD = new PyElementType("CDEF_KEYWORD");
  public static final PyElementType CPDEF_KEYWORD = new PyElementType("CPDEF_KEYWORD");
  public static final PyElementType CTYPEDEF_KEYWORD = new PyElementType("CTYPEDEF_KEYWORD");
  public static final PyElementType CIMPORT_KEYWORD = new PyElementType("CIMPORT_KEYWORD");
  public static final PyElementType UPPER_DEF_KEYWORD = new PyElementType("UPPER_DEF_KEYWORD");
  public static final PyElementType UPPER_IF_KEYWORD = new PyElementType("UPPER_IF_KEYWORD");
  public static final PyElementType UPPER_ELIF_KEYWORD = new PyElementType("UPPER_ELIF_KEYWORD");
  public static final PyElementType UPPER_ELSE_KEYWORD = new PyElementType("UPPER_ELSE_KEYWORD");
  public static final PyElementType BY_KEYWORD = new PyElementType("BY_KEYWORD");
  public static final PyElementType INCLUDE_KEYWORD = new PyElementType("INCLUDE_KEYWORD");
  public static final PyElementType QUESTION = new PyElementType("QUESTION");

  /**
   * Lookup is by exact, case-sensitive text, so "IF" maps to UPPER_IF_KEYWORD, while "if" is
   * already a Python keyword token and never reaches this map, since only identifiers are looked
   * up.
   */
  private static final Map<String, IElementType> KEYWORDS = ImmutableMap.<String, IElementType>builder()
    .put("cdef", CDEF_KEYWORD).put("cpdef", CPDEF_KEYWORD).put("ctypedef", CTYPEDEF_KEYWORD).put("cimport", CIMPORT_KEYWORD)
    .put("DEF", UPPER_DEF_KEYWORD).put("IF", UPPER_IF_KEYWORD).put("ELIF", UPPER_ELIF_KEYWORD).put("ELSE", UPPER_ELSE_KEYWORD)
    .put("by", BY_KEYWORD).put("include", INCLUDE_KEYWORD).build();

  private CythonTokenTypes() {
  }

  /**
   * The Cython type of a Python token: a name that is a Cython reserved word becomes that word's keyword, and the
   * bad character '?' becomes QUESTION; other tokens keep their type.
   */
  public static IElementType retype(IElementType type, CharSequence text) {
    if (type == PyTokenTypes.IDENTIFIER) {
      // For example, the text "cimport" yields CIMPORT_KEYWORD, while "foo" finds no entry and
      // stays IDENTIFIER.
      final IElementType keyword = KEYWORDS.get(text.toString());
      return keyword != null ? keyword : type;
    }
    // '?' is not valid Python, so the base lexer marks it BAD_CHARACTER; only that exact
    // one-character text becomes QUESTION, and other bad characters stay as they are.
    return type == PyTokenTypes.BAD_CHARACTER && "?".contentEquals(text) ? QUESTION : type;
  }
}
