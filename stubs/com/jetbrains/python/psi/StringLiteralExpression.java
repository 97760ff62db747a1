// Stand-in for the host's interface: a string literal of a language.
package com.jetbrains.python.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public interface StringLiteralExpression extends PsiElement {
  @NotNull
  String getStringValue();

  /** The value's range in the literal's text: inside the quotes. */
  default com.intellij.openapi.util.TextRange getStringValueTextRange() {
    String text = getText();
    int start = text.indexOf(text.endsWith("\"") ? '"' : '\'') + 1;
    return start > 0 && text.length() - 1 > start - 1 ? new com.intellij.openapi.util.TextRange(start, text.length() - 1)
                                                       : new com.intellij.openapi.util.TextRange(0, text.length());
  }
}
