// Stand-in for the host's class: the output of a finished process.
package com.intellij.execution;

public class Output {
  private final String myStderr;

  public Output(String stdout, String stderr) {
    myStderr = stderr;
  }

  public String getStderr() {
    return myStderr;
  }
}
