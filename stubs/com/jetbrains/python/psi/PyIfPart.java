// Stand-in for the host's interface: the if or an elif of an if statement.
package com.jetbrains.python.psi;

public interface PyIfPart extends PyElement {
}
