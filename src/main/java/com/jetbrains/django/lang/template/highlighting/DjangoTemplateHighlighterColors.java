/*
 * Defines the colour keys used for template tokens. Each key has its own name, so users can
 * restyle it, and falls back to a general language colour until they do.
 */
package com.jetbrains.django.lang.template.highlighting;

import com.intellij.openapi.editor.DefaultLanguageHighlighterColors;
import com.intellij.openapi.editor.colors.TextAttributesKey;

/**
 * The colour keys of Django and Jinja2 templates.
 */
public class DjangoTemplateHighlighterColors {
  /**
   * Keywords take the default keyword colour.
   */
  public static final TextAttributesKey DJANGO_KEYWORD =
    TextAttributesKey.createTextAttributesKey("DJANGO.KEYWORD", DefaultLanguageHighlighterColors.KEYWORD);
  public static final TextAttributesKey DJANGO_STRING_LITERAL =
    TextAttributesKey.createTextAttributesKey("DJANGO.STRING_LITERAL", DefaultLanguageHighlighterColors.STRING);
  public static final TextAttributesKey DJANGO_TAG_START_END =
    TextAttributesKey.createTextAttributesKey("DJANGO.TAG_START_END", DefaultLanguageHighlighterColors.MARKUP_TAG);
  /**
   * Tag names share that fallback, but as a separate key they can be given a colour of their own.
   */
  public static final TextAttributesKey DJANGO_TAG_NAME =
    TextAttributesKey.createTextAttributesKey("DJANGO.TAG_NAME", DefaultLanguageHighlighterColors.KEYWORD);
  public static final TextAttributesKey DJANGO_COMMENT =
    TextAttributesKey.createTextAttributesKey("DJANGO.COMMENT", DefaultLanguageHighlighterColors.BLOCK_COMMENT);
  public static final TextAttributesKey DJANGO_NUMBER =
    TextAttributesKey.createTextAttributesKey("DJANGO.NUMBER", DefaultLanguageHighlighterColors.NUMBER);
  public static final TextAttributesKey DJANGO_ID =
    TextAttributesKey.createTextAttributesKey("DJANGO.ID", DefaultLanguageHighlighterColors.IDENTIFIER);
  /**
   * Filters fall back to the operator colour.
   */
  public static final TextAttributesKey DJANGO_FILTER =
    TextAttributesKey.createTextAttributesKey("DJANGO.FILTER", DefaultLanguageHighlighterColors.OPERATION_SIGN);

  /**
   * Only constants; no instances.
   */
  private DjangoTemplateHighlighterColors() {
  }
}
