/*
 * Token and element types for the Django template lexer and parser, extending the XML token types
 * so that HTML-side tokens share one namespace. The delimiter, keyword, operator and literal types
 * are created as `DjangoElementType`. Two types, for plain template text and for Django injected
 * into HTML, use `DjangoOuterElementType` instead. The token sets at the end group these types for
 * the parser definition and for code that checks comments, strings and relational operators.
 */
package com.jetbrains.django.lang.template.parsing;

import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.psi.xml.XmlTokenType;
import com.jetbrains.django.lang.template.psi.DjangoElementType;
import com.jetbrains.django.lang.template.psi.DjangoOuterElementType;

public interface DjangoTemplateTokenTypes extends XmlTokenType {
  /**
   * Unlike the Django element types, this type is created as an outer element type.
   */
  IElementType TEMPLATE_CHARACTERS = new DjangoOuterElementType("TEMPLATE_CHARACTERS");

  IElementType DJANGO_COMMENT = new DjangoElementType("DJANGO_COMMENTS");

  IElementType DJANGO_TAG_START = new DjangoElementType("TAG_START");
  IElementType DJANGO_TAG_END = new DjangoElementType("TAG_END");

  IElementType DJANGO_EXPRESSION_START = new DjangoElementType("EXPR_START");
  IElementType DJANGO_EXPRESSION_END = new DjangoElementType("EXPR_END");

  IElementType DJANGO_COMMENT_START = new DjangoElementType("COMMENT_START");
  IElementType DJANGO_COMMENT_END = new DjangoElementType("COMMENT_END");

  /**
   * These two types mark a comment delimiter that has no matching partner, as distinct from the
   * paired start and end types above.
   */
  IElementType DJANGO_COMMENT_START_WITHOUT_END = new DjangoElementType("COMMENT_START_WITHOUT_END");
  IElementType DJANGO_COMMENT_END_WITHOUT_START = new DjangoElementType("COMMENT_END_WITHOUT_START");

  /**
   * These mark a block comment or verbatim section that runs without a closing tag.
   */
  IElementType DJANGO_UNCLOSED_BLOCK_COMMENT = new DjangoElementType("DJANGO_UNCLOSED_BLOCK_COMMENT");
  IElementType DJANGO_BLOCK_COMMENT_END = new DjangoElementType("BLOCK_COMMENT_END");
  IElementType DJANGO_UNCLOSED_VERBATIM = new DjangoElementType("DJANGO_UNCLOSED_VERBATIM");

  /**
   * Keywords get their own types, so `in` can be used both as a keyword and as a relational
   * operator in the sets below.
   */
  IElementType AND = new DjangoElementType("and");
  IElementType OR = new DjangoElementType("or");
  IElementType NOT = new DjangoElementType("not");
  IElementType IN = new DjangoElementType("in");
  IElementType AS = new DjangoElementType("as");
  IElementType BY = new DjangoElementType("by");

  /**
   * This type marks the tag name directly after a tag start and is kept apart from `ID`, which
   * covers ordinary identifiers.
   */
  IElementType DJANGO_TAG_NAME = new DjangoElementType("DJANGO_TAG_NAME");

  IElementType ID = new DjangoElementType("ID");

  IElementType DOT = new DjangoElementType(".");
  IElementType COMMA = new DjangoElementType(",");
  IElementType SYMBOL = new DjangoElementType("SYMBOL");
  /**
   * A single `=` for assignment has its own type, separate from the `==` comparison that follows.
   */
  IElementType ASSIGN = new DjangoElementType("=");
  IElementType EQUAL = new DjangoElementType("==");
  IElementType NOT_EQUAL = new DjangoElementType("!=");
  IElementType GREATER = new DjangoElementType(">");
  IElementType LESS = new DjangoElementType("<");
  IElementType GREATER_OR_EQUAL = new DjangoElementType(">=");
  IElementType LESS_OR_EQUAL = new DjangoElementType("<=");
  IElementType SLASH = new DjangoElementType("/");
  IElementType FILTER = new DjangoElementType("|");
  IElementType COLON = new DjangoElementType(":");

  IElementType DOUBLE_QUOTED_STRING_LITERAL = new DjangoElementType("DOUBLE_QUOTED_STRING_LITERAL");
  IElementType SINGLE_QUOTED_STRING_LITERAL = new DjangoElementType("SINGLE_QUOTED_STRING_LITERAL");
  /**
   * The translated string type is not part of `STRING_LITERALS`, so the parser definition does not
   * report it as a string literal.
   */
  IElementType I18N_STRING_LITERAL = new DjangoElementType("I18N_STRING_LITERAL");

  IElementType INT_LITERAL = new DjangoElementType("INT_LITERAL");

  /**
   * This is the platform's shared whitespace type, not a Django-specific one, so generic
   * whitespace handling applies to it.
   */
  IElementType WHITESPACE = TokenType.WHITE_SPACE;

  TokenSet WHITESPACES = TokenSet.create(WHITESPACE);
  /**
   * The comment delimiters are included so that a whole `{# ... #}` comment, delimiters and body,
   * counts as comment text.
   */
  TokenSet COMMENT_TOKENS = TokenSet.create(DJANGO_COMMENT, DJANGO_COMMENT_START, DJANGO_COMMENT_END, DJANGO_UNCLOSED_BLOCK_COMMENT);
  /**
   * This set is narrower than `COMMENT_TOKENS`: it holds the comment bodies, terminated or not,
   * without the delimiters.
   */
  TokenSet BLOCK_COMMENT_TOKENS = TokenSet.create(DJANGO_COMMENT, DJANGO_UNCLOSED_BLOCK_COMMENT);
  TokenSet STRING_LITERALS = TokenSet.create(DOUBLE_QUOTED_STRING_LITERAL, SINGLE_QUOTED_STRING_LITERAL);

  /**
   * The set contains `IN` along with the six symbolic comparisons, so a membership test is grouped
   * with the relational operators.
   */
  TokenSet DJANGO_RELATION_OPERATORS = TokenSet.create(EQUAL, NOT_EQUAL, GREATER, LESS, GREATER_OR_EQUAL, LESS_OR_EQUAL, IN);

  IElementType DJANGO_INJECTION_IN_HTML = new DjangoOuterElementType("DJANGO_INJECTION_IN_HTML");

  /**
   * These two types separate a line break inside a tag from other whitespace, so it can be told
   * apart from `WHITESPACE`.
   */
  IElementType DJANGO_LINE_END_INSIDE_TAG = new DjangoElementType("DJANGO_LINE_END_INSIDE_TAG");
  IElementType WHITESPACE_ERROR = new DjangoElementType("WHITESPACE_ERROR");
}
