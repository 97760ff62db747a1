/*
 * Project-level persistent state with a single flag for whether coverage runs use the bundled
 * coverage.py; the platform saves it through getState and restores it through loadState.
 */
package com.jetbrains.python.coverage;

import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

/**
 * Coverage settings of a project: whether runs use the bundled coverage.py or the interpreter's.
 */
public class PyCoverageOptionsProvider implements PersistentStateComponent<PyCoverageOptionsProvider.State> {
  @NotNull
  private State state = new State();

  @NotNull
  public static PyCoverageOptionsProvider getInstance(@NotNull final Project project) {
    return ServiceManager.getService(project, PyCoverageOptionsProvider.class);
  }

  public boolean isUseBundledCoveragePy() {
    return state.useBundledCoveragePy;
  }

  public void setUseBundledCoveragePy(final boolean useBundledCoveragePy) {
    state.useBundledCoveragePy = useBundledCoveragePy;
  }

  @NotNull
  @Override
  public State getState() {
    return state;
  }

  @Override
  public void loadState(@NotNull final State state) {
    // Replaces the whole state object, so a State taken earlier from getState does not see later
    // changes.
    this.state = state;
  }

  public static class State {
    /**
     * Defaults to true for a project with no saved state.
     */
    public boolean useBundledCoveragePy = true;
  }
}
