// Stand-in for the host's interface: a string literal, of Python or of a template.
package com.jetbrains.python.psi;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public interface StringLiteralExpression extends PsiElement {
  @NotNull
  String getStringValue();

  /** The value's range in the literal's text. */
  @NotNull
  TextRange getStringValueTextRange();
}
