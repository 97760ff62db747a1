/*
 * Looks up the tag library registered for a template language through one extension point.
 */
package com.jetbrains.django.model;

import com.intellij.lang.LanguageExtension;

/**
 * The tag library registered for each template language.
 */
public class TemplateLanguageTagLibraries extends LanguageExtension<TemplateLanguageTagLibrary> {
  /**
   * Only instance; the constructor is private.
   */
  public static final TemplateLanguageTagLibraries INSTANCE = new TemplateLanguageTagLibraries();

  private TemplateLanguageTagLibraries() {
    super("com.jetbrains.django.templateLanguageTagLibrary");
  }
}
