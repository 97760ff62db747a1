// Stand-in for the host's interface: import a.b [as c], ...
package com.jetbrains.python.psi;

public interface PyImportStatement extends PyImportStatementBase {
}
