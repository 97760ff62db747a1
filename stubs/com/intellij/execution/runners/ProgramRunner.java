// Stand-in for the host's interface: runs a configuration's state with an executor.
package com.intellij.execution.runners;

public interface ProgramRunner {
}
