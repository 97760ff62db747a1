// Stand-in for the host's class: the context an action runs in.
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class AnActionEvent {
  private final Project myProject;
  private final Presentation myPresentation = new Presentation();

  public AnActionEvent() {
    this(null);
  }

  /** An event in the project, no other context set. */
  public AnActionEvent(@Nullable Project project) {
    myProject = project;
  }

  @Nullable
  public Project getProject() {
    return myProject;
  }

  @NotNull
  public Presentation getPresentation() {
    return myPresentation;
  }

  /** No action context is set up in the stand-in. */
  @Nullable
  @SuppressWarnings("unchecked")
  public <T> T getData(@NotNull DataKey<T> key) {
    return key == CommonDataKeys.PROJECT ? (T)myProject : null;
  }
}
