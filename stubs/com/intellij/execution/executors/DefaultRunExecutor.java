// Stand-in for the host's class: the plain "Run" executor.
package com.intellij.execution.executors;

import com.intellij.execution.Executor;

public class DefaultRunExecutor extends Executor {
  private static final DefaultRunExecutor ourInstance = new DefaultRunExecutor();

  public static Executor getRunExecutorInstance() {
    return ourInstance;
  }
}
