// Stand-in for the host's interface: a Python name, maybe qualified.
package com.jetbrains.python.psi;

import com.intellij.psi.PsiPolyVariantReference;
import com.jetbrains.python.psi.resolve.PyResolveContext;

import org.jetbrains.annotations.NotNull;

public interface PyReferenceExpression extends PyQualifiedExpression, PyReferenceOwner {
  @NotNull
  PsiPolyVariantReference getReference(@NotNull PyResolveContext context);
}
