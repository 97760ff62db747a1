/*
 * PSI node for a prefix expression that reuses the Python prefix expression behaviour but takes
 * its operator from the AND token child.
 */
package com.jetbrains.cython.psi;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.jetbrains.python.PyTokenTypes;
import com.jetbrains.python.psi.impl.PyPrefixExpressionImpl;

public class CythonAddressExpression extends PyPrefixExpressionImpl {

  public CythonAddressExpression(ASTNode astNode) {
    super(astNode);
  }

  @Override
  public PsiElement getPsiOperator() {
    // Searches direct children only, and returns null when no AND token is present.
    ASTNode node = getNode().findChildByType(PyTokenTypes.AND);
    return node != null ? node.getPsi() : null;
  }
}
