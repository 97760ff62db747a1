// Stand-in for the host's interface: the statements of a suite.
package com.jetbrains.python.psi;

import org.jetbrains.annotations.NotNull;

public interface PyStatementList extends PyElement {
  @NotNull
  PyStatement[] getStatements();
}
