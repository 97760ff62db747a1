// Stand-in for the host's interface: what a started run gives back.
package com.intellij.execution;

import com.intellij.execution.process.ProcessHandler;

public interface ExecutionResult {
  ProcessHandler getProcessHandler();
}
