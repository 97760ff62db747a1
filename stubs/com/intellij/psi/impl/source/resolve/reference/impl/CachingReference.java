// Stand-in for the host's class: a reference base; here only its manipulator lookup.
package com.intellij.psi.impl.source.resolve.reference.impl;

import com.intellij.psi.ElementManipulator;
import com.intellij.psi.ElementManipulators;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public abstract class CachingReference {
  public static <T extends PsiElement> ElementManipulator<T> getManipulator(@NotNull T element) {
    return ElementManipulators.getManipulator(element);
  }
}
