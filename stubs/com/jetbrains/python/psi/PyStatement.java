// Stand-in for the host's interface: a Python statement.
package com.jetbrains.python.psi;

public interface PyStatement extends PyElement {
}
