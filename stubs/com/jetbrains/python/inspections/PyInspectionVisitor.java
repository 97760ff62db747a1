// Stand-in for the host's class: the visitor of a Python inspection, reporting into its problems holder.
package com.jetbrains.python.inspections;

import com.intellij.codeInspection.LocalInspectionToolSession;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.psi.PsiElement;
import com.jetbrains.python.psi.PyElementVisitor;
import com.jetbrains.python.psi.resolve.PyResolveContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class PyInspectionVisitor extends PyElementVisitor {
  @Nullable
  private final ProblemsHolder myHolder;

  public PyInspectionVisitor(@Nullable ProblemsHolder holder, @NotNull LocalInspectionToolSession session) {
    myHolder = holder;
  }

  protected PyResolveContext getResolveContext() {
    return PyResolveContext.noImplicits();
  }

  protected final void registerProblem(@Nullable PsiElement element, @NotNull String message) {
    if (element != null && myHolder != null) myHolder.registerProblem(element, message);
  }
}
