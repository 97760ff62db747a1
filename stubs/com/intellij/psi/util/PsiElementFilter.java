// Stand-in for the host's interface: a condition on PSI elements.
package com.intellij.psi.util;

import com.intellij.psi.PsiElement;

public interface PsiElementFilter {
  boolean isAccepted(PsiElement element);
}
