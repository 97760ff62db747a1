/*
 * Resolves Cython names like the Python reference does, except for the severity given to
 * unresolved names.
 */
package com.jetbrains.cython.psi;

import com.intellij.lang.annotation.HighlightSeverity;
import com.jetbrains.cython.CythonNames;
import com.jetbrains.python.psi.PyQualifiedExpression;
import com.jetbrains.python.psi.impl.references.PyReferenceImpl;
import com.jetbrains.python.psi.resolve.PyResolveContext;
import com.jetbrains.python.psi.types.TypeEvalContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CythonReference extends PyReferenceImpl {
  public CythonReference(PyQualifiedExpression element, @NotNull PyResolveContext context) {
    super(element, context);
  }

  @Nullable
  @Override
  public HighlightSeverity getUnresolvedHighlightSeverity(TypeEvalContext context) {
    String name = myElement.getReferencedName();
    // Returning null suppresses the unresolved-name highlight, so a name found in any of the three
    // name sets (C types, Cython types or builtins) is left unmarked. Any other unresolved name
    // gets the severity chosen by the Python implementation.
    if (CythonNames.BASE_C_TYPES.contains(name) || CythonNames.BASE_CYTHON_TYPES.contains(name) || CythonNames.BUILTINS.contains(name)) {
      return null;
    }
    return super.getUnresolvedHighlightSeverity(context);
  }
}
