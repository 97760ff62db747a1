/*
 * Defines Jinja2 as a Python template language and links it with Jinja2FileType.
 */
package com.jetbrains.jinja2;

import com.intellij.openapi.fileTypes.LanguageFileType;
import com.jetbrains.python.templateLanguages.PythonTemplateLanguage;

import org.jetbrains.annotations.NotNull;

public final class Jinja2Language extends PythonTemplateLanguage {
  public static final Jinja2Language INSTANCE = new Jinja2Language();

  private Jinja2Language() {
    super("Jinja2");
  }

  @NotNull
  @Override
  public String getTemplateLanguageName() {
    return "Jinja2";
  }

  @Override
  public LanguageFileType getAssociatedFileType() {
    return Jinja2FileType.INSTANCE;
  }

  @Override
  public boolean isFileLeadsToLanguageSelection(@NotNull String content) {
    return content.contains("{%") || content.contains("{{");
  }
}
