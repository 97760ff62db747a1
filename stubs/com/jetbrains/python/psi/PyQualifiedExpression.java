// Stand-in for the host's interface: a name with an optional qualifier, a.b.
package com.jetbrains.python.psi;

import com.intellij.lang.ASTNode;
import com.intellij.psi.util.QualifiedName;

import org.jetbrains.annotations.Nullable;

public interface PyQualifiedExpression extends PyExpression {
  @Nullable
  PyExpression getQualifier();

  boolean isQualified();

  @Nullable
  String getReferencedName();

  @Nullable
  ASTNode getNameElement();

  /** The dotted name when every qualifier is a plain name, else null. */
  @Nullable
  QualifiedName asQualifiedName();
}
