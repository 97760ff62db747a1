// Stand-in for the host's interface: a name=value argument of a Python call.
package com.jetbrains.python.psi;

import com.intellij.lang.ASTNode;
import com.jetbrains.python.PyTokenTypes;

import org.jetbrains.annotations.Nullable;

public interface PyKeywordArgument extends PyExpression {
  @Nullable
  String getKeyword();

  @Nullable
  PyExpression getValueExpression();

  /** The keyword's name token. */
  @Nullable
  default ASTNode getKeywordNode() {
    return getNode().findChildByType(PyTokenTypes.IDENTIFIER);
  }
}
