// Stand-in for the host's class: visits the elements of a regular expression and everything inside them.
package org.intellij.lang.regexp.psi;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;

public class RegExpRecursiveElementVisitor extends PsiElementVisitor {
  @Override
  public void visitElement(PsiElement element) {
    element.acceptChildren(this);
  }

  public void visitRegExpGroup(RegExpGroup group) {
    visitElement(group);
  }
}
