// Stand-in for the host's class: a task run with a progress indicator.
package com.intellij.openapi.progress;

import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class Task {
  protected Task(@Nullable Project project, @NotNull String title) {
  }

  public abstract void run(@NotNull ProgressIndicator indicator);

  /** A task in a modal progress dialog. */
  public abstract static class Modal extends Task {
    public Modal(@Nullable Project project, @NotNull String title, boolean canBeCancelled) {
      super(project, title);
    }
  }
}
