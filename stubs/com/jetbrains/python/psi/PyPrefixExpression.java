// Stand-in for the host's interface: a unary operation, -x or not x.
package com.jetbrains.python.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public interface PyPrefixExpression extends PyExpression {
  @Nullable
  PsiElement getPsiOperator();
}
