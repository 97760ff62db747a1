// Stand-in for the host's interface: told of a process's output and end.
package com.intellij.execution.process;

import com.intellij.openapi.util.Key;

public interface ProcessListener {
  void onTextAvailable(ProcessEvent event, Key outputType);

  void processTerminated(ProcessEvent event);
}
