/*
 * For-loop part node that keeps the Python for-part behaviour unchanged.
 */
package com.jetbrains.cython.psi;

import com.intellij.lang.ASTNode;
import com.jetbrains.python.psi.impl.PyForPartImpl;

public class CythonForPart extends PyForPartImpl {

  public CythonForPart(ASTNode astNode) {
    super(astNode);
  }
}
