// Stand-in for the host's interface: a Python string literal.
package com.jetbrains.python.psi;

import com.intellij.psi.PsiLanguageInjectionHost;

import org.jetbrains.annotations.NotNull;

public interface PyStringLiteralExpression extends PyExpression, PsiLanguageInjectionHost {
  @NotNull
  String getStringValue();
}
