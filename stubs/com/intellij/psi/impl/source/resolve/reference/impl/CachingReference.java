// Stand-in for the host's class: a reference whose results are cached.
package com.intellij.psi.impl.source.resolve.reference.impl;

import org.jetbrains.annotations.NotNull;

import com.intellij.psi.ElementManipulator;
import com.intellij.psi.ElementManipulators;
import com.intellij.psi.PsiElement;

public abstract class CachingReference {
  public static <T extends PsiElement> ElementManipulator<T> getManipulator(T element) {
    return ElementManipulators.getManipulator(element);
  }
}
