/*
 * Declares the token types the Jinja2 lexer adds to those of Django templates, each belonging to
 * the Jinja2 language. Brackets get one type per character, listed in the same order as the
 * lexer's bracket table uses them.
 */
package com.jetbrains.jinja2.lexer;

import com.intellij.psi.tree.IElementType;
import com.jetbrains.jinja2.Jinja2Language;

/**
 * The tokens of Jinja2 beyond those of Django templates.
 */
public interface Jinja2TokenTypes {
  IElementType FLOAT_LITERAL = new IElementType("FLOAT_LITERAL", Jinja2Language.INSTANCE);
  IElementType IS = new IElementType("is", Jinja2Language.INSTANCE);
  IElementType LPAR = new IElementType("(", Jinja2Language.INSTANCE);
  IElementType RPAR = new IElementType(")", Jinja2Language.INSTANCE);
  IElementType LBRACKET = new IElementType("[", Jinja2Language.INSTANCE);
  IElementType RBRACKET = new IElementType("]", Jinja2Language.INSTANCE);
  IElementType LBRACE = new IElementType("{", Jinja2Language.INSTANCE);
  IElementType RBRACE = new IElementType("}", Jinja2Language.INSTANCE);
  /** + - * % ~ and **: the operators between operands. */
  IElementType OPERATOR = new IElementType("OPERATOR", Jinja2Language.INSTANCE);
}
