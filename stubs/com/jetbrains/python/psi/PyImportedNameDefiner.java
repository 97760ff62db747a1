// Stand-in for the host's interface: a definer of names brought in from elsewhere.
package com.jetbrains.python.psi;

public interface PyImportedNameDefiner extends NameDefiner {
}
