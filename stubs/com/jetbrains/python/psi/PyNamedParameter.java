// Stand-in for the host's interface: a parameter with a name (also *args and **kwargs).
package com.jetbrains.python.psi;

import com.intellij.psi.PsiNameIdentifierOwner;

public interface PyNamedParameter extends PyParameter, PsiNameIdentifierOwner, PyTypedElement {
  boolean isPositionalContainer();

  boolean isKeywordContainer();
}
