// Stand-in for the host's class: runs a change to documents and PSI (here at once).
package com.intellij.openapi.command;

import com.intellij.openapi.project.Project;

public abstract class WriteCommandAction {
  public static void runWriteCommandAction(Project project, Runnable runnable) {
    runnable.run();
  }
}
