// Stand-in for the host's class: one usage found by a refactoring: an element, or a reference found by a search.
package com.intellij.usageView;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;

public class UsageInfo {
  private final PsiElement myElement;
  private final PsiReference myReference;

  public UsageInfo(PsiElement element, boolean nonCodeUsage) {
    myElement = element;
    myReference = null;
  }

  public UsageInfo(PsiReference reference) {
    myElement = reference.getElement();
    myReference = reference;
  }

  public PsiElement getElement() {
    return myElement;
  }

  /** The reference found; null for a usage made of an element. */
  public PsiReference getReference() {
    return myReference;
  }
}
