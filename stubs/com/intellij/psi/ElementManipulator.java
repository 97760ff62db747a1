// Stand-in for the host's interface: changes the text of an element.
package com.intellij.psi;

import com.intellij.openapi.util.TextRange;

public interface ElementManipulator<T extends PsiElement> {
  T handleContentChange(T element, TextRange range, String newContent);

  T handleContentChange(T element, String newContent);

  TextRange getRangeInElement(T element);
}
