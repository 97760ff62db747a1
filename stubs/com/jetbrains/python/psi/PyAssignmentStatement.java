// Stand-in for the host's interface: a Python assignment.
package com.jetbrains.python.psi;

public interface PyAssignmentStatement extends PyElement {
}
