/*
 * Extends the Django template lexer through its hooks: tag delimiters with a trim or keep sign,
 * the is keyword, float literals, brackets and arithmetic operators, and raw bodies lexed as plain
 * template text. Each hook works at buffer offset p and returns either a length or a token built
 * by token(), which is passed inTagState so the lexer keeps its current state.
 */
package com.jetbrains.jinja2.lexer;

import com.intellij.psi.tree.IElementType;
import com.jetbrains.django.lang.template.parsing.lexer.DjangoTemplateLexer;

import org.jetbrains.annotations.Nullable;

/**
 * Lexes Jinja2 templates: the Django template tokens, plus {%- -%} and {{- -}}, {% raw %} bodies,
 * float literals, is, brackets and arithmetic.
 */
public class Jinja2Lexer extends DjangoTemplateLexer {
  private static final String BRACKETS = "()[]{}";
  private static final IElementType[] BRACKET_TYPES = {Jinja2TokenTypes.LPAR, Jinja2TokenTypes.RPAR, Jinja2TokenTypes.LBRACKET,
    Jinja2TokenTypes.RBRACKET, Jinja2TokenTypes.LBRACE, Jinja2TokenTypes.RBRACE};

  @Override
  protected int getTagStartLength(int p, String opener) {
    if (!startsWith(p, opener)) return 0;
    // With the opener "{%" at p, "{%-" or "{%+" gives 3 and plain "{%" gives 2; 0 means no tag
    // starts here.
    return startsWith(p + 2, "-") || startsWith(p + 2, "+") ? 3 : 2;
  }

  @Override
  protected int getTagEndLength(int p, String closer) {
    // A sign right before the closer is counted into it, so "-%}" is 3 characters long.
    if (startsWith(p, "-" + closer) || startsWith(p, "+" + closer)) return 3;
    return super.getTagEndLength(p, closer);
  }

  @Override
  protected IElementType getKeywordType(String text) {
    return "is".equals(text) ? Jinja2TokenTypes.IS : super.getKeywordType(text);
  }

  @Override
  protected IElementType lexNumber(int start, int digitsEnd) {
    // Only a dot followed by a digit makes a float: "1.5" is one FLOAT_LITERAL, while "1." or
    // "1.x" fall back to the Django number lexing; the bound check keeps charAt(digitsEnd + 1)
    // inside the buffer.
    if (digitsEnd + 1 < bufferEnd && buffer.charAt(digitsEnd) == '.' && Character.isDigit(buffer.charAt(digitsEnd + 1))) {
      int end = digitsEnd + 1;
      while (end < bufferEnd && Character.isDigit(buffer.charAt(end))) end++;
      return token(end, inTagState(), Jinja2TokenTypes.FLOAT_LITERAL);
    }
    return super.lexNumber(start, digitsEnd);
  }

  @Nullable
  @Override
  protected IElementType lexOther(int p) {
    char c = buffer.charAt(p);
    int bracket = BRACKETS.indexOf(c);
    if (bracket >= 0) return token(p + 1, inTagState(), BRACKET_TYPES[bracket]);
    // Checked before the single characters, since "*" alone would otherwise split "**" into two
    // operators.
    if (startsWith(p, "**")) return token(p + 2, inTagState(), Jinja2TokenTypes.OPERATOR);
    if ("+-*%~".indexOf(c) >= 0) return token(p + 1, inTagState(), Jinja2TokenTypes.OPERATOR);
    return null;
  }

  @Nullable
  @Override
  protected IElementType getBodyType(String tagName) {
    // Any other tag name gets null, leaving its body lexed normally.
    return "raw".equals(tagName) ? TEMPLATE_CHARACTERS : null;
  }
}
