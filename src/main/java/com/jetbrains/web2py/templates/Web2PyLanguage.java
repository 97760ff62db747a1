/*
 * Declares the web2py template language as a Python template language, with one shared instance,
 * "Web2Py" as both its id and its template name, and Web2PyFileType as its file type.
 */
package com.jetbrains.web2py.templates;

import com.jetbrains.python.templateLanguages.PythonTemplateLanguage;
import com.jetbrains.web2py.templates.file.Web2PyFileType;

import org.jetbrains.annotations.NotNull;

public class Web2PyLanguage extends PythonTemplateLanguage {
  public static final Web2PyLanguage INSTANCE = new Web2PyLanguage();

  /**
   * Private, so INSTANCE stays the only instance.
   */
  private Web2PyLanguage() {
    super("Web2Py");
  }

  @NotNull
  @Override
  public String getTemplateLanguageName() {
    return "Web2Py";
  }

  /** Only the web2py configurators select this language, never a template's text. */
  @Override
  public boolean isFileLeadsToLanguageSelection(@NotNull String text) {
    return false;
  }

  @Override
  public Web2PyFileType getAssociatedFileType() {
    return Web2PyFileType.INSTANCE;
  }
}
