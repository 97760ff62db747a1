// Stand-in for the host's interface: the target of a Python assignment.
package com.jetbrains.python.psi;

import com.intellij.psi.PsiNameIdentifierOwner;
import com.intellij.psi.util.QualifiedName;

import org.jetbrains.annotations.Nullable;

public interface PyTargetExpression extends PyQualifiedExpression, PsiNameIdentifierOwner {
  @Nullable
  QualifiedName getCalleeName();

  @Nullable
  PyExpression findAssignedValue();
}
