// Stand-in for the host's class: how elements of a kind are renamed.
package com.intellij.refactoring.rename;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.refactoring.listeners.RefactoringElementListener;
import com.intellij.usageView.UsageInfo;

public abstract class RenamePsiElementProcessor {
  public abstract boolean canProcessElement(PsiElement element);

  /** As the host's default: a named element takes the name, then each usage is renamed. */
  public void renameElement(PsiElement element, String newName, UsageInfo[] usages, RefactoringElementListener listener) {
    if (element instanceof PsiNamedElement) ((PsiNamedElement)element).setName(newName);
    for (UsageInfo usage : usages) {
      RenameUtil.rename(usage, newName);
    }
  }

  public boolean forcesShowPreview() {
    return false;
  }

  public boolean isToSearchInComments(PsiElement element) {
    return false;
  }

  public void setToSearchInComments(PsiElement element, boolean enabled) {
  }

  public boolean isToSearchForTextOccurrences(PsiElement element) {
    return false;
  }

  public void setToSearchForTextOccurrences(PsiElement element, boolean enabled) {
  }
}
