// Stand-in for the host's class: walks the PSI tree.
package com.intellij.psi.util;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

@SuppressWarnings("unchecked")
public class PsiTreeUtil {
  /** The nearest strict ancestor of the class, not looking above the file. */
  @Nullable
  public static <T extends PsiElement> T getParentOfType(@Nullable PsiElement element, @NotNull Class<T> aClass) {
    return getParentOfType(element, aClass, true);
  }

  @Nullable
  public static <T extends PsiElement> T getParentOfType(@Nullable PsiElement element, @NotNull Class<T> aClass, boolean strict) {
    if (element == null) return null;
    if (strict) {
      if (element instanceof PsiFile) return null;
      element = element.getParent();
    }
    while (element != null && !aClass.isInstance(element)) {
      if (element instanceof PsiFile) return null;
      element = element.getParent();
    }
    return aClass.cast(element);
  }

  /** The nearest strict ancestor of any of the classes, not looking above the file. */
  @Nullable
  @SafeVarargs
  @SuppressWarnings("unchecked")
  public static <T extends PsiElement> T getParentOfType(@Nullable PsiElement element, @NotNull Class<? extends T>... classes) {
    for (PsiElement e = element == null || element instanceof PsiFile ? null : element.getParent(); e != null; e = e.getParent()) {
      for (Class<? extends T> aClass : classes) {
        if (aClass.isInstance(e)) return (T)e;
      }
      if (e instanceof PsiFile) return null;
    }
    return null;
  }

  /** Whether ancestor is element or above it (strictly above when strict). */
  public static boolean isAncestor(@Nullable PsiElement ancestor, @NotNull PsiElement element, boolean strict) {
    if (ancestor == null) return false;
    for (PsiElement e = strict ? element.getParent() : element; e != null; e = e.getParent()) {
      if (e.equals(ancestor)) return true;
      if (e instanceof PsiFile) return false;
    }
    return false;
  }

  /** The first child (leaves included) of the class. */
  @Nullable
  public static <T extends PsiElement> T getChildOfType(@Nullable PsiElement element, @NotNull Class<T> aClass) {
    if (element == null) return null;
    for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (aClass.isInstance(child)) return aClass.cast(child);
    }
    return null;
  }

  /** The children (leaves included) of the class; null when there are none. */
  @Nullable
  @SuppressWarnings("unchecked")
  public static <T extends PsiElement> T[] getChildrenOfType(@Nullable PsiElement element, @NotNull Class<T> aClass) {
    List<T> children = getChildrenOfTypeAsList(element, aClass);
    return children.isEmpty() ? null : children.toArray((T[])Array.newInstance(aClass, children.size()));
  }

  @NotNull
  public static <T extends PsiElement> List<T> getChildrenOfTypeAsList(@Nullable PsiElement element, @NotNull Class<T> aClass) {
    List<T> result = new ArrayList<T>();
    if (element != null) {
      for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
        if (aClass.isInstance(child)) result.add(aClass.cast(child));
      }
    }
    return result;
  }

  /** The nearest ancestor of the class below the first ancestor of a stop class. */
  @Nullable
  @SafeVarargs
  public static <T extends PsiElement> T getParentOfType(@Nullable PsiElement element, @NotNull Class<T> aClass, boolean strict,
                                                         @NotNull Class<? extends PsiElement>... stopAt) {
    for (PsiElement e = element == null ? null : strict ? element.getParent() : element; e != null; e = e.getParent()) {
      if (aClass.isInstance(e)) return aClass.cast(e);
      for (Class<? extends PsiElement> stop : stopAt) {
        if (stop.isInstance(e)) return null;
      }
      if (e instanceof PsiFile) return null;
    }
    return null;
  }

  /** The nearest of the element and its ancestors that the condition accepts. */
  @Nullable
  public static PsiElement findFirstParent(@Nullable PsiElement element, @NotNull Condition<PsiElement> condition) {
    for (PsiElement e = element; e != null; e = e instanceof PsiFile ? null : e.getParent()) {
      if (condition.value(e)) return e;
    }
    return null;
  }

  /** The descendants of the class, in tree order. */
  @NotNull
  public static <T extends PsiElement> Collection<T> findChildrenOfType(@Nullable PsiElement element, @NotNull Class<T> aClass) {
    List<T> result = new ArrayList<T>();
    for (PsiElement e : collectElements(element, aClass::isInstance)) result.add(aClass.cast(e));
    return result;
  }

  /** The outermost ancestor of the class, not looking above the file. */
  @Nullable
  public static <T extends PsiElement> T getTopmostParentOfType(@Nullable PsiElement element, @NotNull Class<T> aClass) {
    T result = null;
    for (T parent = getParentOfType(element, aClass); parent != null; parent = getParentOfType(parent, aClass)) result = parent;
    return result;
  }
  /** The first descendant of the class, in tree order. */
  @Nullable
  public static <T extends PsiElement> T findChildOfType(@Nullable PsiElement element, @NotNull Class<T> aClass) {
    Collection<T> children = findChildrenOfType(element, aClass);
    return children.isEmpty() ? null : children.iterator().next();
  }

  /** The descendants that the filter accepts, in tree order. */
  @NotNull
  public static PsiElement[] collectElements(@Nullable PsiElement element, @NotNull PsiElementFilter filter) {
    List<PsiElement> result = new ArrayList<PsiElement>();
    if (element != null) collect(element, filter, result);
    return result.toArray(PsiElement.EMPTY_ARRAY);
  }

  private static void collect(PsiElement element, PsiElementFilter filter, List<PsiElement> result) {
    for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (filter.isAccepted(child)) result.add(child);
      collect(child, filter, result);
    }
  }

  /** The element and its descendants of the classes, in tree order. */
  @NotNull
  @SafeVarargs
  public static <T extends PsiElement> Collection<T> collectElementsOfType(@Nullable PsiElement element, @NotNull Class<T>... classes) {
    List<T> result = new ArrayList<T>();
    if (element == null) return result;
    List<PsiElement> all = new ArrayList<PsiElement>();
    all.add(element);
    all.addAll(java.util.Arrays.asList(collectElements(element, e -> true)));
    for (PsiElement e : all) {
      for (Class<T> aClass : classes) {
        if (aClass.isInstance(e)) {
          result.add(aClass.cast(e));
          break;
        }
      }
    }
    return result;
  }

  /** The first descendant of one of the classes, in tree order. */
  @Nullable
  @SafeVarargs
  public static <T extends PsiElement> T findChildOfAnyType(@Nullable PsiElement element, @NotNull Class<? extends T>... classes) {
    for (PsiElement e : collectElements(element, e -> true)) {
      for (Class<? extends T> aClass : classes) {
        if (aClass.isInstance(e)) return aClass.cast(e);
      }
    }
    return null;
  }

  /** The first sibling after the element that is of none of the classes. */
  @Nullable
  public static PsiElement skipSiblingsForward(@Nullable PsiElement element, @NotNull Class... elementClasses) {
    for (PsiElement next = element == null ? null : element.getNextSibling(); next != null; next = next.getNextSibling()) {
      boolean skip = false;
      for (Class aClass : elementClasses) skip |= aClass.isInstance(next);
      if (!skip) return next;
    }
    return null;
  }

  /** The elements of other languages injected in the outer element; the stand-in injects none. */
  @NotNull
  public static List<PsiElement> getInjectedElements(@NotNull com.intellij.psi.templateLanguages.OuterLanguageElement outerLanguageElement) {
    return new ArrayList<PsiElement>();
  }

  @Nullable
  public static <T extends PsiElement> T getNextSiblingOfType(@Nullable PsiElement element, @NotNull Class<T> aClass) {
    for (PsiElement e = element == null ? null : element.getNextSibling(); e != null; e = e.getNextSibling()) {
      if (aClass.isInstance(e)) return aClass.cast(e);
    }
    return null;
  }

  @Nullable
  public static <T extends PsiElement> T getPrevSiblingOfType(@Nullable PsiElement element, @NotNull Class<T> aClass) {
    for (PsiElement e = element == null ? null : element.getPrevSibling(); e != null; e = e.getPrevSibling()) {
      if (aClass.isInstance(e)) return aClass.cast(e);
    }
    return null;
  }


  /** The leaf just before the element, in the whole file. */
  @Nullable
  public static PsiElement prevLeaf(@NotNull PsiElement element) {
    PsiElement e = element;
    while (e != null && !(e instanceof PsiFile) && e.getPrevSibling() == null) e = e.getParent();
    if (e == null || e instanceof PsiFile) return null;
    e = e.getPrevSibling();
    while (e.getLastChild() != null) e = e.getLastChild();
    return e;
  }

  /** Gives the processor the element and everything below it, depth first, until it returns false. */
  public static boolean processElements(@Nullable PsiElement element, @NotNull com.intellij.psi.search.PsiElementProcessor processor) {
    if (element == null) return true;
    if (!processor.execute(element)) return false;
    for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (!processElements(child, processor)) return false;
    }
    return true;
  }
}
