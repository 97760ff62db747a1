// Stand-in for the host's interface: an import or from-import statement.
package com.jetbrains.python.psi;

import org.jetbrains.annotations.NotNull;

public interface PyImportStatementBase extends PyStatement {
  @NotNull
  PyImportElement[] getImportElements();
}
