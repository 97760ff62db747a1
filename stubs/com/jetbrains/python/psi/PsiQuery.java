// Stand-in for the host's class: a query over PSI elements, each step from the elements found so far.
package com.jetbrains.python.psi;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PsiQuery {
  private final List<PsiElement> myElements;

  public PsiQuery(@NotNull PsiElement element) {
    this(Collections.singletonList(element));
  }

  private PsiQuery(@NotNull List<PsiElement> elements) {
    myElements = elements;
  }

  /** Elements of the class below those found. */
  @NotNull
  public PsiQuery children(@NotNull Class<? extends PsiElement> aClass) {
    List<PsiElement> result = new ArrayList<PsiElement>();
    for (PsiElement element : myElements) result.addAll(PsiTreeUtil.findChildrenOfType(element, aClass));
    return new PsiQuery(result);
  }

  @NotNull
  public PsiQuery childrenNamed(@NotNull Class<? extends PsiNamedElement> aClass, @NotNull String name) {
    List<PsiElement> result = new ArrayList<PsiElement>();
    for (PsiElement element : children(aClass).myElements) {
      if (name.equals(((PsiNamedElement)element).getName())) result.add(element);
    }
    return new PsiQuery(result);
  }

  @NotNull
  public PsiQuery childrenStringLiterals(@NotNull Class<? extends StringLiteralExpression> aClass, @NotNull String value) {
    List<PsiElement> result = new ArrayList<PsiElement>();
    for (PsiElement element : children(aClass).myElements) {
      if (value.equals(((StringLiteralExpression)element).getStringValue())) result.add(element);
    }
    return new PsiQuery(result);
  }

  /** Elements of the class beside those found (same parent). */
  @NotNull
  public PsiQuery siblings(@NotNull Class<? extends PsiElement> aClass) {
    List<PsiElement> result = new ArrayList<PsiElement>();
    for (PsiElement element : myElements) {
      for (PsiElement sibling : element.getParent().getChildren()) {
        if (sibling != element && aClass.isInstance(sibling)) result.add(sibling);
      }
    }
    return new PsiQuery(result);
  }

  /** Elements of the class above those found. */
  @NotNull
  public PsiQuery parents(@NotNull Class<? extends PsiElement> aClass) {
    List<PsiElement> result = new ArrayList<PsiElement>();
    for (PsiElement element : myElements) {
      PsiElement parent = PsiTreeUtil.getParentOfType(element, aClass);
      if (parent != null) result.add(parent);
    }
    return new PsiQuery(result);
  }

  public boolean isEmpty() {
    return myElements.isEmpty();
  }

  @Nullable
  public PsiElement getFirstElement() {
    return myElements.isEmpty() ? null : myElements.get(0);
  }

  @Nullable
  public <T extends PsiElement> T getLastElement(@NotNull Class<T> aClass) {
    for (int i = myElements.size() - 1; i >= 0; i--) {
      if (aClass.isInstance(myElements.get(i))) return aClass.cast(myElements.get(i));
    }
    return null;
  }
}
