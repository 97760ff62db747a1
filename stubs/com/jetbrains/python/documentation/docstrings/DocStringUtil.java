// Stand-in for the host's class: finds docstrings; the stand-in reads no docstring format.
package com.jetbrains.python.documentation.docstrings;

import com.intellij.psi.PsiElement;
import com.jetbrains.python.psi.PyDocStringOwner;
import com.jetbrains.python.psi.PyExpressionStatement;
import com.jetbrains.python.psi.PyStatement;
import com.jetbrains.python.psi.PyStringLiteralExpression;
import com.jetbrains.python.psi.StructuredDocString;

import org.jetbrains.annotations.Nullable;

public class DocStringUtil {
  /** The string literal that is the first statement in the container (a file or statement list). */
  @Nullable
  public static PyStringLiteralExpression findDocStringExpression(@Nullable PsiElement container) {
    if (container == null) return null;
    for (PsiElement child = container.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (child instanceof PyStatement) {
        if (!(child instanceof PyExpressionStatement)) return null;
        PsiElement expression = ((PyExpressionStatement)child).getExpression();
        return expression instanceof PyStringLiteralExpression ? (PyStringLiteralExpression)expression : null;
      }
    }
    return null;
  }

  @Nullable
  public static String getDocStringValue(@Nullable PyDocStringOwner owner) {
    PyStringLiteralExpression docString = owner == null ? null : owner.getDocStringExpression();
    return docString == null ? null : docString.getStringValue();
  }

  @Nullable
  public static StructuredDocString getStructuredDocString(@Nullable PyDocStringOwner owner) {
    return null;
  }
}
