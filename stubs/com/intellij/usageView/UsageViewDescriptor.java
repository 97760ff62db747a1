// Stand-in for the host's interface: what a refactoring preview shows.
package com.intellij.usageView;

import com.intellij.psi.PsiElement;

public interface UsageViewDescriptor {
  PsiElement[] getElements();

  String getProcessedElementsHeader();

  String getCodeReferencesText(int usagesCount, int filesCount);

  String getCommentReferencesText(int usagesCount, int filesCount);
}
