/*
 * Visitor with hooks for variable lists and variables; each hook forwards to visitPyElement by
 * default, so a subclass overrides only the hooks it needs.
 */
package com.jetbrains.cython.psi;

import com.jetbrains.python.psi.PyElementVisitor;

public class CythonElementVisitor extends PyElementVisitor {

  public void visitCythonVariableList(CythonVariableList variableList) {
    visitPyElement(variableList);
  }

  public void visitCythonVariable(CythonVariable variable) {
    visitPyElement(variable);
  }
}
