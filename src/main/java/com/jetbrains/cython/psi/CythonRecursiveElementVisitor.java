/*
 * Walks a whole PSI subtree by recursing into the children of each element it visits.
 */
package com.jetbrains.cython.psi;

import com.intellij.psi.PsiElement;

public class CythonRecursiveElementVisitor extends CythonElementVisitor{
  @Override
  public void visitElement(PsiElement element) {
    element.acceptChildren(this);
  }

}
