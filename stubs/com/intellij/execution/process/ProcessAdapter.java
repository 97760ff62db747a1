// Stand-in for the host's class: a process listener that ignores everything.
package com.intellij.execution.process;

import com.intellij.openapi.util.Key;

public abstract class ProcessAdapter implements ProcessListener {
  @Override
  public void onTextAvailable(ProcessEvent event, Key outputType) {
  }

  @Override
  public void processTerminated(ProcessEvent event) {
  }
}
