// Stand-in for the host's class: helpers for calls.
package com.jetbrains.python.psi.impl;

import org.jetbrains.annotations.Nullable;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.jetbrains.python.psi.PyCallExpression;
import com.jetbrains.python.psi.PyClass;
import com.jetbrains.python.psi.PyExpression;

public class PyCallExpressionHelper {
  /** The class the callee names, for a constructor call. */
  public static PyClass resolveCalleeClass(PyCallExpression call) {
    PyExpression callee = call.getCallee();
    PsiReference reference = callee == null ? null : callee.getReference();
    PsiElement resolved = reference == null ? null : reference.resolve();
    return resolved instanceof PyClass ? (PyClass)resolved : null;
  }
}
