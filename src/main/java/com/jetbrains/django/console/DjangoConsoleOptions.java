/*
 * Keeps one settings object per project for the Django console and manage.py tasks, which the
 * platform saves through getState and restores through loadState.
 */
package com.jetbrains.django.console;

import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.project.Project;
import com.jetbrains.python.console.PyConsoleOptions;

import org.jetbrains.annotations.NotNull;

/**
 * Console settings of the Django console and manage.py tasks (which roots go on the Python path).
 */
public class DjangoConsoleOptions implements PersistentStateComponent<PyConsoleOptions.PyConsoleSettings> {
  @NotNull
  private PyConsoleOptions.PyConsoleSettings state = new PyConsoleOptions.PyConsoleSettings();

  @NotNull
  public static DjangoConsoleOptions getInstance(@NotNull final Project project) {
    // Gets the project-level service registered for this class.
    return ServiceManager.getService(project, DjangoConsoleOptions.class);
  }

  @NotNull
  @Override
  public PyConsoleOptions.PyConsoleSettings getState() {
    return state;
  }

  @Override
  public void loadState(@NotNull final PyConsoleOptions.PyConsoleSettings state) {
    // Replaces the whole object rather than copying its fields.
    this.state = state;
  }
}
