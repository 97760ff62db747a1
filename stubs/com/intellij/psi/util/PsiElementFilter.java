// Stand-in for the host's interface: accepts elements.
package com.intellij.psi.util;

import com.intellij.psi.PsiElement;

public interface PsiElementFilter {
  boolean isAccepted(PsiElement element);
}
