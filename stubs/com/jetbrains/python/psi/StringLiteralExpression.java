// Stand-in for the host's interface: a string literal of a language.
package com.jetbrains.python.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public interface StringLiteralExpression extends PsiElement {
  @NotNull
  String getStringValue();
}
