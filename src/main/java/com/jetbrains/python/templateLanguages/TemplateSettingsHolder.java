package com.jetbrains.python.templateLanguages;

import com.jetbrains.python.newProject.PyNewProjectSettings;

/** New-project settings with the template language and templates folder chosen in a TemplateLanguagePanel. */
public class TemplateSettingsHolder extends PyNewProjectSettings {
  private String myTemplateLanguage;
  private String myTemplatesFolder;

  public String getTemplateLanguage() {
    return myTemplateLanguage;
  }

  public void setTemplateLanguage(String templateLanguage) {
    myTemplateLanguage = templateLanguage;
  }

  public String getTemplatesFolder() {
    return myTemplatesFolder;
  }

  public void setTemplatesFolder(String templatesFolder) {
    myTemplatesFolder = templatesFolder;
  }
}
