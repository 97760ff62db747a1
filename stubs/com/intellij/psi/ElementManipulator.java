// Stand-in for the host's interface: changes the text of an element in place.
package com.intellij.psi;

import org.jetbrains.annotations.NotNull;

import com.intellij.openapi.util.TextRange;
import com.intellij.util.IncorrectOperationException;

public interface ElementManipulator<T extends PsiElement> {
  T handleContentChange(T element, TextRange range, String newContent) throws IncorrectOperationException;

  T handleContentChange(T element, String newContent) throws IncorrectOperationException;

  TextRange getRangeInElement(T element);
}
