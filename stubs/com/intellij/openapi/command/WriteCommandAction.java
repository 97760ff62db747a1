// Stand-in for the host's class: runs a change to documents and PSI (here at once).
package com.intellij.openapi.command;

import com.intellij.openapi.application.Result;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

public abstract class WriteCommandAction<T> {
  private final Project myProject;

  protected WriteCommandAction(Project project, PsiFile... files) {
    myProject = project;
  }

  protected WriteCommandAction(Project project, String commandName, PsiElement... elements) {
    myProject = project;
  }

  protected WriteCommandAction(Project project, String commandName, String groupId, PsiFile... files) {
    myProject = project;
  }

  protected abstract void run(@NotNull Result<T> result) throws Throwable;

  protected UndoConfirmationPolicy getUndoConfirmationPolicy() {
    return UndoConfirmationPolicy.DEFAULT;
  }

  /** Runs the change at once, as a command. */
  public void execute() {
    CommandProcessor.getInstance().executeCommand(myProject, () -> {
      try {
        run(new Result<T>());
      }
      catch (RuntimeException e) {
        throw e;
      }
      catch (Throwable e) {
        throw new IllegalStateException(e);
      }
    }, "", null);
  }

  /** A write command without a result. */
  public abstract static class Simple<T> extends WriteCommandAction<T> {
    protected Simple(Project project, String commandName, PsiElement... elements) {
      super(project, commandName, elements);
    }

    protected Simple(Project project, String commandName, String groupId, PsiFile... files) {
      super(project, commandName, groupId, files);
    }

    protected abstract void run() throws Throwable;

    @Override
    protected void run(@NotNull Result<T> result) throws Throwable {
      run();
    }
  }

  public static void runWriteCommandAction(Project project, Runnable runnable) {
    // Runs the runnable directly, outside any command, so command listeners hear nothing, unlike
    // the platform's method, which runs it as a write command.
    runnable.run();
  }
}
