// Stand-in for the host's class: finds the usages, then performs the refactoring on them.
package com.intellij.refactoring;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.usageView.UsageInfo;
import com.intellij.usageView.UsageViewDescriptor;

public abstract class BaseRefactoringProcessor {
  protected final Project myProject;

  protected BaseRefactoringProcessor(Project project) {
    myProject = project;
  }

  public void setPreviewUsages(boolean isPreviewUsages) {
  }

  protected abstract UsageViewDescriptor createUsageViewDescriptor(UsageInfo[] usages);

  protected abstract UsageInfo[] findUsages();

  protected void refreshElements(PsiElement[] elements) {
  }

  protected abstract void performRefactoring(UsageInfo[] usages);

  protected abstract String getCommandName();

  /** No preview here: performs the refactoring on the usages found. */
  protected void doRun() {
    performRefactoring(findUsages());
  }

  public final void run() {
    doRun();
  }
}
