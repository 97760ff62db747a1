// Stand-in for the host's class: queries over elements around a starting one.
package com.jetbrains.python.psi;

import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PsiQuery {
  private final List<PsiElement> myElements;

  public PsiQuery(PsiElement element) {
    this(Arrays.asList(element));
  }

  private PsiQuery(List<PsiElement> elements) {
    myElements = elements;
  }

  /** The nearest ancestor of the class of each element. */
  public PsiQuery parents(Class<? extends PsiElement> aClass) {
    List<PsiElement> result = new ArrayList<>();
    for (PsiElement element : myElements) {
      PsiElement parent = PsiTreeUtil.getParentOfType(element, aClass);
      if (parent != null) result.add(parent);
    }
    return new PsiQuery(result);
  }

  /** The other children of each element's parent, of the class. */
  public PsiQuery siblings(Class<? extends PsiElement> aClass) {
    List<PsiElement> result = new ArrayList<>();
    for (PsiElement element : myElements) {
      for (PsiElement sibling : PsiTreeUtil.getChildrenOfTypeAsList(element.getParent(), aClass)) {
        if (sibling != element) result.add(sibling);
      }
    }
    return new PsiQuery(result);
  }

  public boolean isEmpty() {
    return myElements.isEmpty();
  }

  public PsiElement getFirstElement() {
    return myElements.isEmpty() ? null : myElements.get(0);
  }
}
