// Stand-in for the host's class: one usage found by a refactoring.
package com.intellij.usageView;

import com.intellij.psi.PsiElement;

public class UsageInfo {
  private final PsiElement myElement;

  public UsageInfo(PsiElement element, boolean nonCodeUsage) {
    myElement = element;
  }

  public PsiElement getElement() {
    return myElement;
  }
}
