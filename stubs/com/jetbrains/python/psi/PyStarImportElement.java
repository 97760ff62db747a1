// Stand-in for the host's interface: the * of from a import *.
package com.jetbrains.python.psi;

public interface PyStarImportElement extends PyImportedNameDefiner, PyElement {
}
