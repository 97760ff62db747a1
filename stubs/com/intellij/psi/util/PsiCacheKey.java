// Stand-in for the host's class: a value computed from a PSI element and kept on it.
package com.intellij.psi.util;

import com.intellij.openapi.util.Key;
import com.intellij.psi.PsiElement;
import com.intellij.util.Function;

public class PsiCacheKey<T, E extends PsiElement> {
  private final Key<T> myKey;
  private final Function<E, T> myFunction;

  private PsiCacheKey(String name, Function<E, T> function) {
    myKey = Key.create(name);
    myFunction = function;
  }

  public static <T, E extends PsiElement> PsiCacheKey<T, E> create(String name, Function<E, T> function, Object modificationTracker) {
    return new PsiCacheKey<T, E>(name, function);
  }

  public T getValue(E element) {
    T value = element.getUserData(myKey);
    if (value == null) {
      value = myFunction.fun(element);
      element.putUserData(myKey, value);
    }
    return value;
  }
}
