/*
 * Colours Django template tokens by lexing the text with the template lexer and looking each token
 * type up in a fixed map from token types to the keys of DjangoTemplateHighlighterColors. The map
 * is filled once when the class loads; a token type missing from it gets no colour here.
 */
package com.jetbrains.django.lang.template.highlighting;

import com.intellij.lexer.Lexer;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.fileTypes.SyntaxHighlighterBase;
import com.intellij.psi.tree.IElementType;
import com.jetbrains.django.lang.template.parsing.DjangoTemplateTokenTypes;
import com.jetbrains.django.lang.template.parsing.lexer.DjangoTemplateLexer;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Colours the tokens of Django templates; the text outside the tags is left to the other language.
 */
public class DjangoTemplateSyntaxHighlighter extends SyntaxHighlighterBase {
  /**
   * Filled in the static block only and then only read.
   */
  private static final Map<IElementType, TextAttributesKey> ATTRIBUTES = new HashMap<IElementType, TextAttributesKey>();

  static {
    // Comment bodies, their delimiters and block comments left unclosed all take the comment
    // colour.
    for (IElementType type : new IElementType[]{DjangoTemplateTokenTypes.DJANGO_COMMENT, DjangoTemplateTokenTypes.DJANGO_COMMENT_START,
      DjangoTemplateTokenTypes.DJANGO_COMMENT_END, DjangoTemplateTokenTypes.DJANGO_UNCLOSED_BLOCK_COMMENT}) {
      ATTRIBUTES.put(type, DjangoTemplateHighlighterColors.DJANGO_COMMENT);
    }
    // The delimiters of tags and of expressions share one key.
    for (IElementType type : new IElementType[]{DjangoTemplateTokenTypes.DJANGO_TAG_START, DjangoTemplateTokenTypes.DJANGO_TAG_END,
      DjangoTemplateTokenTypes.DJANGO_EXPRESSION_START, DjangoTemplateTokenTypes.DJANGO_EXPRESSION_END}) {
      ATTRIBUTES.put(type, DjangoTemplateHighlighterColors.DJANGO_TAG_START_END);
    }
    // Word operators of template expressions get the keyword colour.
    for (IElementType type : new IElementType[]{DjangoTemplateTokenTypes.AND, DjangoTemplateTokenTypes.OR, DjangoTemplateTokenTypes.NOT,
      DjangoTemplateTokenTypes.IN, DjangoTemplateTokenTypes.AS, DjangoTemplateTokenTypes.BY}) {
      ATTRIBUTES.put(type, DjangoTemplateHighlighterColors.DJANGO_KEYWORD);
    }
    // Both quote styles and translated strings count as strings.
    for (IElementType type : new IElementType[]{DjangoTemplateTokenTypes.DOUBLE_QUOTED_STRING_LITERAL,
      DjangoTemplateTokenTypes.SINGLE_QUOTED_STRING_LITERAL, DjangoTemplateTokenTypes.I18N_STRING_LITERAL}) {
      ATTRIBUTES.put(type, DjangoTemplateHighlighterColors.DJANGO_STRING_LITERAL);
    }
    ATTRIBUTES.put(DjangoTemplateTokenTypes.DJANGO_TAG_NAME, DjangoTemplateHighlighterColors.DJANGO_TAG_NAME);
    ATTRIBUTES.put(DjangoTemplateTokenTypes.ID, DjangoTemplateHighlighterColors.DJANGO_ID);
    ATTRIBUTES.put(DjangoTemplateTokenTypes.INT_LITERAL, DjangoTemplateHighlighterColors.DJANGO_NUMBER);
    ATTRIBUTES.put(DjangoTemplateTokenTypes.FILTER, DjangoTemplateHighlighterColors.DJANGO_FILTER);
  }

  @NotNull
  @Override
  public Lexer getHighlightingLexer() {
    // A new lexer on each call, so highlighters do not share lexer state.
    return new DjangoTemplateLexer();
  }

  @NotNull
  @Override
  public TextAttributesKey[] getTokenHighlights(IElementType tokenType) {
    // A type missing from the map gives null, which pack turns into an empty array.
    return pack(ATTRIBUTES.get(tokenType));
  }
}
