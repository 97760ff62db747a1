// Stand-in for the host's class: starts Python processes.
package com.jetbrains.python.run;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.process.OSProcessHandler;
import com.intellij.execution.process.ProcessHandler;

public final class PythonProcessRunner {
  /** Here Ctrl-C is the process's destroy. */
  public static ProcessHandler createProcessHandlingCtrlC(GeneralCommandLine commandLine) throws ExecutionException {
    return new OSProcessHandler(commandLine);
  }
}
