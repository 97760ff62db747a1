// Stand-in for the host's class: Python PSI helpers.
package com.jetbrains.python.psi.impl;

import com.intellij.psi.PsiElement;
import com.intellij.psi.util.QualifiedName;
import com.jetbrains.python.psi.PyCallExpression;
import com.jetbrains.python.psi.PyExpression;
import com.jetbrains.python.psi.PyParenthesizedExpression;
import com.jetbrains.python.psi.PyQualifiedExpression;
import com.jetbrains.python.psi.PyStringLiteralExpression;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Arrays;

public class PyPsiUtils {
  /** The element whose context counts for resolving; the stand-in injects no code, so the element itself. */
  @NotNull
  public static PsiElement getRealContext(@NotNull PsiElement element) {
    return element;
  }

  /** The expression inside any number of parentheses. */
  @Nullable
  public static PyExpression flattenParens(@Nullable PyExpression expression) {
    while (expression instanceof PyParenthesizedExpression) expression = ((PyParenthesizedExpression)expression).getContainedExpression();
    return expression;
  }

  /** The value of a string literal, or null. */
  @Nullable
  public static String strValue(@Nullable PyExpression expression) {
    return expression instanceof PyStringLiteralExpression ? ((PyStringLiteralExpression)expression).getStringValue() : null;
  }

  /** The position of the element among the call's arguments, or -1. */
  public static int findArgumentIndex(@NotNull PyCallExpression call, @NotNull PsiElement argument) {
    return Arrays.asList(call.getArguments()).indexOf(argument);
  }

  @Nullable
  public static QualifiedName asQualifiedName(@Nullable PyExpression expression) {
    return expression instanceof PyQualifiedExpression ? ((PyQualifiedExpression)expression).asQualifiedName() : null;
  }
}
