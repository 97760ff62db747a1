// Stand-in for the host's class: evaluates constant conditions.
package com.jetbrains.python.psi.impl;

import com.jetbrains.python.psi.PyExpression;

public class PyConstantExpressionEvaluator {
  /** True only for an expression that evaluates to True. */
  public static boolean evaluateBoolean(PyExpression expression) {
    return Boolean.TRUE.equals(PyEvaluator.evaluate(expression, Boolean.class));
  }
}
