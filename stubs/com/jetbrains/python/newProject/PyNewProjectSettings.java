// Stand-in for the host's class: settings of a new Python project.
package com.jetbrains.python.newProject;

import com.intellij.openapi.projectRoots.Sdk;

public class PyNewProjectSettings {
  private Sdk mySdk;
  private boolean myInstallFramework;

  public Sdk getSdk() {
    return mySdk;
  }

  public void setSdk(Sdk sdk) {
    mySdk = sdk;
  }

  public boolean installFramework() {
    return myInstallFramework;
  }

  public void setInstallFramework(boolean installFramework) {
    myInstallFramework = installFramework;
  }
}
