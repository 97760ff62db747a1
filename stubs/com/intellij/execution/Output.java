// Stand-in for the host's class: the output of a finished process.
package com.intellij.execution;

public class Output {
  private final String myStdout;
  private final String myStderr;

  public Output(String stdout, String stderr) {
    myStdout = stdout;
    myStderr = stderr;
  }

  public String getStdout() {
    return myStdout;
  }

  public String getStderr() {
    return myStderr;
  }
}
