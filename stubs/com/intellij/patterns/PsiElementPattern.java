// Stand-in for the host's class: a condition on a PSI element, built up from conditions.
package com.intellij.patterns;

import com.intellij.util.ProcessingContext;
import com.intellij.lang.Language;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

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

  /** Adds a condition on the element. */
  @SuppressWarnings("unchecked")
  public Self with(@NotNull Predicate<T> condition) {
    // Adds the condition to this same pattern and returns it, so a pattern that is shared and then
    // extended changes for every user; the IntelliJ Platform's with instead gives a new pattern
    // and leaves this one as it was.
    myConditions.add(condition);
    return (Self)this;
  }

  public Self withElementType(@NotNull com.intellij.psi.tree.IElementType type) {
    return with(element -> element.getNode() != null && element.getNode().getElementType() == type);
  }

  public Self withElementType(@NotNull com.intellij.psi.tree.TokenSet types) {
    return with(element -> element.getNode() != null && types.contains(element.getNode().getElementType()));
  }

  public Self andNot(@NotNull ElementPattern<?> pattern) {
    return with(element -> !pattern.accepts(element));
  }

  /** The leaf before the element (whitespace skipped) matches. */
  public Self afterLeaf(@NotNull ElementPattern<?> leaf) {
    // Only whitespace is skipped here, while the IntelliJ Platform's afterLeaf also skips
    // comments, empty elements and error elements.
    return afterLeafSkipping(new Capture<>(com.intellij.psi.PsiWhiteSpace.class), leaf);
  }

  public Self withParent(@NotNull ElementPattern<?> parent) {
    return with(element -> parent.accepts(element.getParent()));
  }

  public Self withParent(@NotNull Class<? extends PsiElement> parentClass) {
    return withParent(new Capture<>(parentClass));
  }

  /** The parent is of the first class, its parent of the second, and so on. */
  @SafeVarargs
  public final Self withParents(@NotNull Class<? extends PsiElement>... classes) {
    return with(element -> {
      PsiElement parent = element;
      for (Class<? extends PsiElement> aClass : classes) {
        parent = parent.getParent();
        if (!aClass.isInstance(parent)) return false;
      }
      return true;
    });
  }

  public Self withFirstChild(@NotNull ElementPattern<?> child) {
    return with(element -> child.accepts(element.getFirstChild()));
  }

  public Self withText(@NotNull String text) {
    return with(element -> text.equals(element.getText()));
  }

  public Self withText(@NotNull ElementPattern<String> text) {
    return with(element -> text.accepts(element.getText()));
  }

  public Self inside(@NotNull Class<? extends PsiElement> ancestorClass) {
    return with(element -> com.intellij.psi.util.PsiTreeUtil.getParentOfType(element, ancestorClass, false) != null);
  }

  /** An ancestor (or the element) matches. */
  public Self inside(@NotNull ElementPattern<?> ancestor) {
    return with(element -> {
      for (PsiElement e = element; e != null; e = e instanceof PsiFile ? null : e.getParent()) {
        if (ancestor.accepts(e)) return true;
      }
      return false;
    });
  }

  /** The leaf before the element, past leaves of the skipped kind, matches. */
  public Self afterLeafSkipping(@NotNull ElementPattern<?> skip, @NotNull ElementPattern<?> leaf) {
    return with(element -> {
      PsiFile file = element.getContainingFile();
      int offset = element.getTextRange().getStartOffset();
      PsiElement previous = offset == 0 ? null : file.findElementAt(offset - 1);
      while (previous != null && skip.accepts(previous)) {
        int start = previous.getTextRange().getStartOffset();
        previous = start == 0 ? null : file.findElementAt(start - 1);
      }
      return leaf.accepts(previous);
    });
  }

  public static class Capture<T extends PsiElement> extends PsiElementPattern<T, Capture<T>> {
    public Capture(@NotNull Class<T> aClass) {
      super(aClass);
    }
  }

  public boolean accepts(Object o, ProcessingContext context) {
    // The context is ignored, so conditions can neither store nor read values in it, as the
    // IntelliJ Platform's patterns can.
    return accepts(o);
  }
}
