// Stand-in for the host's interface: the target of a Python assignment.
package com.jetbrains.python.psi;

import com.jetbrains.python.codeInsight.dataflow.scope.ScopeUtil;

import com.intellij.psi.PsiNameIdentifierOwner;
import com.intellij.psi.util.QualifiedName;

import org.jetbrains.annotations.Nullable;

public interface PyTargetExpression extends PyQualifiedExpression, PsiNameIdentifierOwner {
  @Nullable
  QualifiedName getCalleeName();

  @Nullable
  PyExpression findAssignedValue();

  /** The class whose body assigns the target. */
  @Nullable
  default PyClass getContainingClass() {
    return ScopeUtil.getScopeOwner(this) instanceof PyClass ? (PyClass)ScopeUtil.getScopeOwner(this) : null;
  }
}
