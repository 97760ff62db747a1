// Stand-in for the host's class: Python PSI helpers.
package com.jetbrains.python.psi.impl;

import java.util.List;
import java.util.Collections;
import java.util.ArrayList;
import com.jetbrains.python.psi.PyTargetExpression;
import com.jetbrains.python.psi.PySequenceExpression;
import com.jetbrains.python.psi.PyFile;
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

  /** The values assigned to the name at the top of the file: the elements of a list or tuple, or the value itself. */
  @NotNull
  public static List<PyExpression> getAttributeValuesFromFile(@NotNull PyFile file, @NotNull String name) {
    PyTargetExpression attribute = file.findTopLevelAttribute(name);
    PyExpression value = attribute == null ? null : flattenParens(attribute.findAssignedValue());
    if (value instanceof PySequenceExpression) return Arrays.asList(((PySequenceExpression)value).getElements());
    return value == null ? Collections.<PyExpression>emptyList() : Collections.singletonList(value);
  }

  /** The values of the string literals among the expressions. */
  @NotNull
  public static List<String> getStringValues(@NotNull PyExpression[] expressions) {
    List<String> result = new ArrayList<String>();
    for (PyExpression expression : expressions) {
      String value = strValue(expression);
      if (value != null) result.add(value);
    }
    return result;
  }
}
