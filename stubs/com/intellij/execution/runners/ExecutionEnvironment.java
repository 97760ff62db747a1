// Stand-in for the host's class: the executor and project a run starts in.
package com.intellij.execution.runners;

import com.intellij.execution.configurations.RunnerSettings;

import com.intellij.execution.Executor;
import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;

public class ExecutionEnvironment {
  private final Executor myExecutor;
  private final Project myProject;

  private final String myRunnerId;
  private final RunnerSettings myRunnerSettings;

  public ExecutionEnvironment(@NotNull Executor executor, @NotNull Project project) {
    this(executor, project, "PythonRunner", null);
  }

  /** A run by the runner of the id (e.g. "PythonCover" with CoverageRunnerData to run under coverage). */
  public ExecutionEnvironment(@NotNull Executor executor, @NotNull Project project, @NotNull String runnerId, RunnerSettings runnerSettings) {
    myExecutor = executor;
    myProject = project;
    myRunnerId = runnerId;
    myRunnerSettings = runnerSettings;
  }

  @NotNull
  public String getRunnerId() {
    return myRunnerId;
  }

  public RunnerSettings getRunnerSettings() {
    return myRunnerSettings;
  }

  @NotNull
  public Executor getExecutor() {
    return myExecutor;
  }

  @NotNull
  public Project getProject() {
    return myProject;
  }
}
