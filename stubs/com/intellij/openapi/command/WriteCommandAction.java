// Stand-in for the host's class: runs a change to documents and PSI (here at once).
package com.intellij.openapi.command;

import com.intellij.openapi.project.Project;

public abstract class WriteCommandAction {
  public static void runWriteCommandAction(Project project, Runnable runnable) {
    runnable.run();
  }


  private final Project myProject;

  protected WriteCommandAction(Project project, com.intellij.psi.PsiFile... files) {
    myProject = project;
  }

  protected abstract void run(@org.jetbrains.annotations.NotNull com.intellij.openapi.application.Result result) throws Throwable;

  /** Runs the change at once. */
  public com.intellij.openapi.application.Result execute() {
    com.intellij.openapi.application.Result result = new com.intellij.openapi.application.Result();
    try {
      run(result);
    }
    catch (Throwable e) {
      throw new IllegalStateException(e);
    }
    return result;
  }
}
