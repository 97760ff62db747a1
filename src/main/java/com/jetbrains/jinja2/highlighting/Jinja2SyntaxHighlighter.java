/*
 * Colours Jinja2 template text by running Jinja2Lexer over it and looking up each token type in a
 * static table. The table reuses the Django template colour keys. It is filled once in the static
 * initialiser and only read afterwards. The one Jinja2-specific entry is the float literal, which
 * shares the number colour with integers.
 */
package com.jetbrains.jinja2.highlighting;

import com.intellij.lexer.Lexer;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.fileTypes.SyntaxHighlighterBase;
import com.intellij.psi.tree.IElementType;
import com.jetbrains.django.lang.template.highlighting.DjangoTemplateHighlighterColors;
import com.jetbrains.django.lang.template.parsing.DjangoTemplateTokenTypes;
import com.jetbrains.jinja2.lexer.Jinja2Lexer;
import com.jetbrains.jinja2.lexer.Jinja2TokenTypes;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class Jinja2SyntaxHighlighter extends SyntaxHighlighterBase {
  /**
   * Maps each token type to a colour key; any token type without an entry gets no colouring of its
   * own.
   */
  private static final Map<IElementType, TextAttributesKey> attributesByTokenType = new HashMap<IElementType, TextAttributesKey>();

  @NotNull
  @Override
  public Lexer getHighlightingLexer() {
    // Returns a new lexer on each call instead of sharing one, since a lexer keeps its own
    // position while scanning.
    return new Jinja2Lexer();
  }

  @NotNull
  @Override
  public TextAttributesKey[] getTokenHighlights(IElementType tokenType) {
    // A missing entry yields null, which pack turns into an empty array, so unmapped tokens are
    // drawn in the default style.
    return SyntaxHighlighterBase.pack(attributesByTokenType.get(tokenType));
  }

  private static void mapTokenAttributes(IElementType tokenType, TextAttributesKey attributes) {
    attributesByTokenType.put(tokenType, attributes);
  }

  static {
    // All three comment token kinds map to one key, so the comment delimiters and the comment body
    // share a colour; the two tag delimiters below likewise share one key.
    mapTokenAttributes(DjangoTemplateTokenTypes.DJANGO_COMMENT, DjangoTemplateHighlighterColors.DJANGO_COMMENT);
    mapTokenAttributes(DjangoTemplateTokenTypes.DJANGO_COMMENT_START, DjangoTemplateHighlighterColors.DJANGO_COMMENT);
    mapTokenAttributes(DjangoTemplateTokenTypes.DJANGO_COMMENT_END, DjangoTemplateHighlighterColors.DJANGO_COMMENT);
    mapTokenAttributes(DjangoTemplateTokenTypes.DJANGO_TAG_START, DjangoTemplateHighlighterColors.DJANGO_TAG_START_END);
    mapTokenAttributes(DjangoTemplateTokenTypes.DJANGO_TAG_END, DjangoTemplateHighlighterColors.DJANGO_TAG_START_END);
    mapTokenAttributes(DjangoTemplateTokenTypes.DJANGO_TAG_NAME, DjangoTemplateHighlighterColors.DJANGO_TAG_NAME);
    mapTokenAttributes(DjangoTemplateTokenTypes.ID, DjangoTemplateHighlighterColors.DJANGO_ID);
    // The operator words in, or, and, not and as are all coloured as keywords.
    mapTokenAttributes(DjangoTemplateTokenTypes.IN, DjangoTemplateHighlighterColors.DJANGO_KEYWORD);
    mapTokenAttributes(DjangoTemplateTokenTypes.OR, DjangoTemplateHighlighterColors.DJANGO_KEYWORD);
    mapTokenAttributes(DjangoTemplateTokenTypes.AND, DjangoTemplateHighlighterColors.DJANGO_KEYWORD);
    mapTokenAttributes(DjangoTemplateTokenTypes.NOT, DjangoTemplateHighlighterColors.DJANGO_KEYWORD);
    mapTokenAttributes(DjangoTemplateTokenTypes.AS, DjangoTemplateHighlighterColors.DJANGO_KEYWORD);
    // Double-quoted, single-quoted and i18n string literals all share the string colour.
    mapTokenAttributes(DjangoTemplateTokenTypes.DOUBLE_QUOTED_STRING_LITERAL, DjangoTemplateHighlighterColors.DJANGO_STRING_LITERAL);
    mapTokenAttributes(DjangoTemplateTokenTypes.I18N_STRING_LITERAL, DjangoTemplateHighlighterColors.DJANGO_STRING_LITERAL);
    mapTokenAttributes(DjangoTemplateTokenTypes.SINGLE_QUOTED_STRING_LITERAL, DjangoTemplateHighlighterColors.DJANGO_STRING_LITERAL);
    mapTokenAttributes(DjangoTemplateTokenTypes.INT_LITERAL, DjangoTemplateHighlighterColors.DJANGO_NUMBER);
    // The only entry taken from the Jinja2 token set; integer and float literals both use the
    // number colour.
    mapTokenAttributes(Jinja2TokenTypes.FLOAT_LITERAL, DjangoTemplateHighlighterColors.DJANGO_NUMBER);
  }
}
