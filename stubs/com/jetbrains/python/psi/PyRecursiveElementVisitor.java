// Stand-in for the host's class: a Python visitor that goes down into every child.
package com.jetbrains.python.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public class PyRecursiveElementVisitor extends PyElementVisitor {
  @Override
  public void visitElement(@NotNull PsiElement element) {
    element.acceptChildren(this);
  }
}
