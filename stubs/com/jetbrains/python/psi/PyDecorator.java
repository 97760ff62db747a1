// Stand-in for the host's interface: one decorator, @name or @name(arguments).
package com.jetbrains.python.psi;

import org.jetbrains.annotations.Nullable;
import com.intellij.psi.util.QualifiedName;

public interface PyDecorator extends PyCallExpression {

  /** The decorator's dotted name. */
  @org.jetbrains.annotations.Nullable
  default com.intellij.psi.util.QualifiedName getQualifiedName() {
    PyExpression callee = getCallee();
    return callee == null ? null : com.intellij.psi.util.QualifiedName.fromDottedString(callee.getText());
  }
}
