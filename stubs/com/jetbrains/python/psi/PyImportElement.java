// Stand-in for the host's interface: one imported name, a.b [as c].
package com.jetbrains.python.psi;

import com.intellij.psi.util.QualifiedName;

import org.jetbrains.annotations.Nullable;

public interface PyImportElement extends PyImportedNameDefiner, PyElement {
  @Nullable
  PyReferenceExpression getImportReferenceExpression();

  @Nullable
  QualifiedName getImportedQName();

  @Nullable
  PyTargetExpression getAsNameElement();

  /** The name the import binds: the "as" name, else the first component of the imported name. */
  @Nullable
  String getVisibleName();

  @Nullable
  PyStatement getContainingImportStatement();
}
