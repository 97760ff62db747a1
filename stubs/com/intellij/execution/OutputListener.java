// Stand-in for the host's class: collects a process's standard output and error.
package com.intellij.execution;

import com.intellij.execution.process.ProcessAdapter;
import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.process.ProcessOutputTypes;
import com.intellij.openapi.util.Key;

public class OutputListener extends ProcessAdapter {
  private final StringBuilder myOut;
  private final StringBuilder myErr;

  public OutputListener(StringBuilder out, StringBuilder err) {
    myOut = out;
    myErr = err;
  }

  /**
   * System-type text lands in the output here; IntelliJ's class skips it.
   */
  @Override
  public void onTextAvailable(ProcessEvent event, Key outputType) {
    (outputType == ProcessOutputTypes.STDERR ? myErr : myOut).append(event.getText());
  }
}
