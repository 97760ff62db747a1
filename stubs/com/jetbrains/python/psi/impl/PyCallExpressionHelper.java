// Stand-in for the host's class: call helpers; resolving a callee needs the semantic model, so no class is found.
package com.jetbrains.python.psi.impl;

import com.jetbrains.python.psi.PyCallExpression;
import com.jetbrains.python.psi.PyClass;

import org.jetbrains.annotations.Nullable;

public class PyCallExpressionHelper {
  @Nullable
  public static PyClass resolveCalleeClass(PyCallExpression call) {
    return null;
  }
}
