// Stand-in for the host's interface: an element with a reference resolved in a given context.
package com.jetbrains.python.psi;

import com.intellij.psi.PsiPolyVariantReference;
import com.jetbrains.python.psi.resolve.PyResolveContext;

public interface PyReferenceOwner extends PyElement {
  PsiPolyVariantReference getReference(PyResolveContext context);
}
