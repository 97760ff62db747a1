// Stand-in for the host's class: the visitor of a Python inspection.
package com.jetbrains.python.inspections;

import com.intellij.codeInspection.LocalInspectionToolSession;
import com.intellij.codeInspection.ProblemsHolder;
import com.jetbrains.python.psi.PyElementVisitor;

public class PyInspectionVisitor extends PyElementVisitor {
  private final LocalInspectionToolSession mySession;

  public PyInspectionVisitor(ProblemsHolder holder, LocalInspectionToolSession session) {
    mySession = session;
  }

  public LocalInspectionToolSession getSession() {
    return mySession;
  }
}
