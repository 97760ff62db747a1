// Stand-in for the host's class: runs work once the project is open; here the project is open at once.
package com.intellij.openapi.startup;

import com.intellij.openapi.project.Project;

public class StartupManager {
  private static final StartupManager INSTANCE = new StartupManager();

  public static StartupManager getInstance(Project project) {
    return INSTANCE;
  }

  public void runWhenProjectIsInitialized(Runnable action) {
    action.run();
  }
}
