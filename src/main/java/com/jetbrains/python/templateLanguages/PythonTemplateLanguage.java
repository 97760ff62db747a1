package com.jetbrains.python.templateLanguages;

import com.intellij.lang.Language;
import com.intellij.psi.templateLanguages.TemplateLanguage;

import org.jetbrains.annotations.NotNull;

/**
 * A template language with Python inside. A module selects one by its template language name
 * (TemplatesService); auto-configuration picks the first whose selection test accepts a template.
 */
public abstract class PythonTemplateLanguage extends Language implements TemplateLanguage {
  protected PythonTemplateLanguage(@NotNull String id) {
    super(id);
  }

  @NotNull
  public abstract String getTemplateLanguageName();

  /** Whether a template with this text is written in this language. */
  public abstract boolean isFileLeadsToLanguageSelection(@NotNull String text);
}
