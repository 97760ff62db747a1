// Stand-in for the host's class: the visitor of a Python inspection.
package com.jetbrains.python.inspections;

import com.intellij.psi.PsiElement;
import com.jetbrains.python.psi.resolve.PyResolveContext;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.intellij.codeInspection.LocalInspectionToolSession;
import com.intellij.codeInspection.ProblemsHolder;
import com.jetbrains.python.psi.PyElementVisitor;

public class PyInspectionVisitor extends PyElementVisitor {
  private final LocalInspectionToolSession mySession;

  public PyInspectionVisitor(ProblemsHolder holder, LocalInspectionToolSession session) {
    myHolder = holder;
    mySession = session;
  }

  public LocalInspectionToolSession getSession() {
    return mySession;
  }

  @Nullable
  private final ProblemsHolder myHolder;

  /**
   * This stub's resolve context has no type evaluation context, while the host's visitor builds
   * one from the session.
   */
  protected PyResolveContext getResolveContext() {
    return PyResolveContext.noImplicits();
  }

  protected final void registerProblem(@Nullable PsiElement element, @NotNull String message) {
    if (element != null && myHolder != null) myHolder.registerProblem(element, message);
  }
}
