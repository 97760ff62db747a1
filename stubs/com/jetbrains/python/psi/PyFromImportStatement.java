// Stand-in for the host's interface: from a.b import c [as d], ... or from a import *.
package com.jetbrains.python.psi;

import com.intellij.psi.util.QualifiedName;

import org.jetbrains.annotations.Nullable;

public interface PyFromImportStatement extends PyImportStatementBase {
  @Nullable
  PyReferenceExpression getImportSource();

  @Nullable
  QualifiedName getImportSourceQName();
}
