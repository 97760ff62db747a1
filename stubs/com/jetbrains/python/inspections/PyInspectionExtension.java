// Stand-in for the host's class: lets an extension silence or guide the Python inspections.
package com.jetbrains.python.inspections;

import com.intellij.psi.PsiElement;
import com.jetbrains.python.psi.PyDocStringOwner;
import com.jetbrains.python.psi.PyReferenceExpression;
import com.jetbrains.python.psi.types.TypeEvalContext;

import java.util.List;

public abstract class PyInspectionExtension {
  public boolean ignoreUnused(PsiElement local) {
    return false;
  }

  public boolean ignoreMissingDocstring(PyDocStringOwner docStringOwner) {
    return false;
  }

  public List<String> getFunctionParametersFromUsage(PsiElement elt) {
    return null;
  }

  public boolean ignoreProtectedSymbol(PyReferenceExpression expression, TypeEvalContext context) {
    return false;
  }
}
