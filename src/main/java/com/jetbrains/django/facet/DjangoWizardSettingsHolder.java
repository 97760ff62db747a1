/*
 * Holds the choices made in the Django project wizard on top of the inherited template settings:
 * project and application names, the SDK folder, and whether admin is enabled.
 */
package com.jetbrains.django.facet;

import com.jetbrains.python.templateLanguages.TemplateSettingsHolder;

public class DjangoWizardSettingsHolder extends TemplateSettingsHolder {
  private String projectName;
  private String applicationName;
  private String sdkFolder;
  /**
   * Starts false, the default for a Java boolean, until setEnableAdmin is called.
   */
  private boolean enableAdmin;

  public String getProjectName() {
    return projectName;
  }

  public void setProjectName(String projectName) {
    this.projectName = projectName;
  }

  public String getApplicationName() {
    return applicationName;
  }

  public void setApplicationName(String applicationName) {
    this.applicationName = applicationName;
  }

  public String getSdkFolder() {
    return sdkFolder;
  }

  public void setSdkFolder(String sdkFolder) {
    this.sdkFolder = sdkFolder;
  }

  public boolean isEnableAdmin() {
    return enableAdmin;
  }

  public void setEnableAdmin(boolean enableAdmin) {
    this.enableAdmin = enableAdmin;
  }
}
