// Stand-in for the host's interface: a Python function.
package com.jetbrains.python.psi;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiNameIdentifierOwner;
import com.jetbrains.python.codeInsight.controlflow.ScopeOwner;

import org.jetbrains.annotations.Nullable;

public interface PyFunction extends PyCallable, PyStatement, PyPossibleClassMember, PsiNameIdentifierOwner, ScopeOwner, PyDocStringOwner {
  @Nullable
  PyClass getContainingClass();

  @Nullable
  ASTNode getNameNode();

  PyParameterList getParameterList();

  @Nullable
  PyStatementList getStatementList();

  @Nullable
  PyDecoratorList getDecoratorList();

  /** The dotted name of a function at the top of a module or in such a class, e.g. polls.views.index. */
  @Nullable
  default String getQualifiedName() {
    return PyUtil.getQualifiedName(this);
  }
}
