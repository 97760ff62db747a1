// Stand-in for the host's interface: a Python string literal, adjacent parts joined.
package com.jetbrains.python.psi;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiLanguageInjectionHost;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public interface PyStringLiteralExpression extends PyExpression, StringLiteralExpression, PsiLanguageInjectionHost {
  @NotNull
  String getStringValue();

  /** Where each part's value lies, relative to this element. */
  @NotNull
  List<TextRange> getStringValueTextRanges();
}
