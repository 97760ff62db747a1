/*
 * Adds a template language name and a templates folder path to the new-project settings; both
 * start null until TemplateLanguagePanel.saveSettings fills them, and the templates service reads
 * them afterwards.
 */
package com.jetbrains.python.templateLanguages;

import com.jetbrains.python.newProject.PyNewProjectSettings;

/** New-project settings with the template language and templates folder chosen in a TemplateLanguagePanel. */
public class TemplateSettingsHolder extends PyNewProjectSettings {
  /**
   * May be null when no panel saved settings; installTemplateEngine and generateTemplates check
   * for that.
   */
  private String templateLanguage;
  private String templatesFolder;

  public String getTemplateLanguage() {
    return templateLanguage;
  }

  public void setTemplateLanguage(String templateLanguage) {
    this.templateLanguage = templateLanguage;
  }

  public String getTemplatesFolder() {
    return templatesFolder;
  }

  public void setTemplatesFolder(String templatesFolder) {
    this.templatesFolder = templatesFolder;
  }
}
