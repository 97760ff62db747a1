// Stand-in for the host's class: the context an action runs in, given as data by key.
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Collections;
import java.util.Map;

public class AnActionEvent {
  private final Map<DataKey<?>, Object> myData;
  private final Presentation myPresentation = new Presentation();

  public AnActionEvent() {
    this(Collections.<DataKey<?>, Object>emptyMap());
  }

  public AnActionEvent(@NotNull Map<DataKey<?>, Object> data) {
    myData = data;
  }

  @Nullable
  @SuppressWarnings("unchecked")
  public <T> T getData(@NotNull DataKey<T> key) {
    // Looked up in a fixed map here, where the platform's event asks its data context.
    return (T)myData.get(key);
  }

  @NotNull
  public Presentation getPresentation() {
    return myPresentation;
  }

  @Nullable
  public Project getProject() {
    return getData(CommonDataKeys.PROJECT);
  }
}
