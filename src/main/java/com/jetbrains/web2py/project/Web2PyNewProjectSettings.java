package com.jetbrains.web2py.project;

/** The new-project settings: the web2py folder to copy (empty: download web2py) and the application's name. */
public class Web2PyNewProjectSettings {
  private String web2PyFolder;
  private String applicationName;

  public String getWeb2PyFolder() {
    return web2PyFolder;
  }

  public void setWeb2PyFolder(String web2PyFolder) {
    this.web2PyFolder = web2PyFolder;
  }

  public String getApplicationName() {
    return applicationName;
  }

  public void setApplicationName(String applicationName) {
    this.applicationName = applicationName;
  }
}
