// Stand-in for the host's interface: the else of a compound statement.
package com.jetbrains.python.psi;

public interface PyElsePart extends PyElement {
}
