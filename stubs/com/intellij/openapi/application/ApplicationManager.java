// Stand-in for the host's class: gives the running application.
package com.intellij.openapi.application;

import org.jetbrains.annotations.NotNull;

public class ApplicationManager {
  private static final Application ourApplication = new Application();

  @NotNull
  public static Application getApplication() {
    return ourApplication;
  }
}
