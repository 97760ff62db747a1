// Stand-in for the host's class: runs tasks, here at once in the calling thread.
package com.intellij.openapi.progress;

import org.jetbrains.annotations.NotNull;

public class ProgressManager {
  private static final ProgressManager INSTANCE = new ProgressManager();

  public static ProgressManager getInstance() {
    return INSTANCE;
  }

  public void run(@NotNull Task task) {
    task.run(new ProgressIndicator());
  }
}
