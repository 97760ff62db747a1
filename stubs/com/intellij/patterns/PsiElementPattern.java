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

  @SuppressWarnings("unchecked")
  public Self withElementType(@NotNull com.intellij.psi.tree.IElementType type) {
    myConditions.add(element -> element.getNode() != null && element.getNode().getElementType() == type);
    return (Self)this;
  }

  @SuppressWarnings("unchecked")
  public Self withElementType(@NotNull com.intellij.psi.tree.TokenSet types) {
    myConditions.add(element -> element.getNode() != null && types.contains(element.getNode().getElementType()));
    return (Self)this;
  }

  @SuppressWarnings("unchecked")
  public Self andNot(@NotNull ElementPattern<?> pattern) {
    myConditions.add(element -> !pattern.accepts(element));
    return (Self)this;
  }

  /** The element or one of its parents matches. */
  @SuppressWarnings("unchecked")
  public Self inside(@NotNull ElementPattern<?> pattern) {
    myConditions.add(element -> {
      for (PsiElement e = element; e != null; e = e.getParent()) {
        if (pattern.accepts(e)) return true;
      }
      return false;
    });
    return (Self)this;
  }

  /** The leaf before the element (whitespace skipped) matches. */
  @SuppressWarnings("unchecked")
  public Self afterLeaf(@NotNull ElementPattern<?> pattern) {
    myConditions.add(element -> {
      PsiElement leaf = com.intellij.psi.util.PsiTreeUtil.prevLeaf(element);
      while (leaf instanceof com.intellij.psi.PsiWhiteSpace) leaf = com.intellij.psi.util.PsiTreeUtil.prevLeaf(leaf);
      return leaf != null && pattern.accepts(leaf);
    });
    return (Self)this;
  }

  public static class Capture<T extends PsiElement> extends PsiElementPattern<T, Capture<T>> {
    public Capture(@NotNull Class<T> aClass) {
      super(aClass);
    }
  }
}
