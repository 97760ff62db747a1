// Stand-in for the host's interface: a string literal.
package com.jetbrains.python.psi;

import com.intellij.psi.PsiElement;

public interface StringLiteralExpression extends PsiElement {
  String getStringValue();
}
