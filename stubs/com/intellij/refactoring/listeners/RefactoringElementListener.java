// Stand-in for the host's interface: told of an element a refactoring renamed.
package com.intellij.refactoring.listeners;

import com.intellij.psi.PsiElement;

public interface RefactoringElementListener {
  void elementRenamed(PsiElement newElement);
}
