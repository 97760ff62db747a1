package com.jetbrains.pyramid.project;

import com.jetbrains.python.templateLanguages.TemplateSettingsHolder;

/** The new-project settings: the SDK, the template language and folder, and the pcreate scaffold. */
public class PyramidNewProjectSettings extends TemplateSettingsHolder {
  private String scaffold;

  public String getScaffold() {
    return scaffold;
  }

  public void setScaffold(String scaffold) {
    this.scaffold = scaffold;
  }
}
