// Stand-in for the host's interface: one decorator, @name or @name(arguments).
package com.jetbrains.python.psi;

import org.jetbrains.annotations.Nullable;

import com.intellij.psi.util.QualifiedName;

public interface PyDecorator extends PyCallExpression {
  /** The decorator's dotted name, as written. */
  @Nullable
  default QualifiedName getQualifiedName() {
    return getCallee() == null ? null : QualifiedName.fromDottedString(getCallee().getText());
  }
}
