// Stand-in for the host's class: a condition on a PSI element, built up from conditions.
package com.intellij.patterns;

import com.intellij.lang.Language;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public abstract class PsiElementPattern<T extends PsiElement, Self extends PsiElementPattern<T, Self>> implements ElementPattern<T> {
  private final Class<T> myClass;
  private final List<Predicate<T>> myConditions = new ArrayList<Predicate<T>>();

  protected PsiElementPattern(@NotNull Class<T> aClass) {
    myClass = aClass;
  }

  @Override
  public boolean accepts(Object o) {
    if (!myClass.isInstance(o)) return false;
    for (Predicate<T> condition : myConditions) {
      if (!condition.test(myClass.cast(o))) return false;
    }
    return true;
  }

  @SuppressWarnings("unchecked")
  public Self withLanguage(@NotNull Language language) {
    myConditions.add(element -> element.getLanguage() == language);
    return (Self)this;
  }

  @SuppressWarnings("unchecked")
  public Self withParent(@NotNull Class<? extends PsiElement> parentClass) {
    myConditions.add(element -> parentClass.isInstance(element.getParent()));
    return (Self)this;
  }

  /** The element or one of its ancestors is of the class. */
  @SuppressWarnings("unchecked")
  public Self inside(@NotNull Class<? extends PsiElement> ancestorClass) {
    myConditions.add(element -> com.intellij.psi.util.PsiTreeUtil.getParentOfType(element, ancestorClass, false) != null);
    return (Self)this;
  }

  public static class Capture<T extends PsiElement> extends PsiElementPattern<T, Capture<T>> {
    public Capture(@NotNull Class<T> aClass) {
      super(aClass);
    }
  }
}
