// Stand-in for the host's interface: the target of a Python assignment.
package com.jetbrains.python.psi;

import com.jetbrains.python.codeInsight.dataflow.scope.ScopeUtil;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNameIdentifierOwner;
import com.intellij.psi.util.QualifiedName;

import org.jetbrains.annotations.Nullable;

public interface PyTargetExpression extends PyQualifiedExpression, PsiNameIdentifierOwner, PyPossibleClassMember {
  @Nullable
  QualifiedName getCalleeName();

  @Nullable
  PyExpression findAssignedValue();

  /** The class whose body assigns the target directly. */
  @Nullable
  @Override
  default PyClass getContainingClass() {
    PsiElement statement = getParent();
    PsiElement body = statement == null ? null : statement.getParent();
    return statement instanceof PyAssignmentStatement && body instanceof PyStatementList && body.getParent() instanceof PyClass
           ? (PyClass)body.getParent() : null;
  }
}
