/*
 * Defines the single Chameleon template language instance, named "Chameleon", tied to its file
 * type and recognised in text by its attribute prefixes.
 */
package com.jetbrains.pyramid.templates;

import com.jetbrains.pyramid.templates.file.ChameleonFileType;
import com.jetbrains.python.templateLanguages.PythonTemplateLanguage;

import org.jetbrains.annotations.NotNull;

public class ChameleonLanguage extends PythonTemplateLanguage {
  public static final ChameleonLanguage INSTANCE = new ChameleonLanguage();

  private ChameleonLanguage() {
    super("Chameleon");
  }

  @NotNull
  @Override
  public String getTemplateLanguageName() {
    return "Chameleon";
  }

  /** A template using the tal, metal or i18n attributes is Chameleon. */
  @Override
  public boolean isFileLeadsToLanguageSelection(@NotNull String text) {
    // This is a plain substring test, so any occurrence counts, even one inside ordinary text,
    // e.g. a file mentioning "metal:" in a paragraph.
    return text.contains("tal:") || text.contains("metal:") || text.contains("i18n:");
  }

  @Override
  public ChameleonFileType getAssociatedFileType() {
    return ChameleonFileType.INSTANCE;
  }
}
