// Stand-in for the host's class: the manipulators of elements; the string literal's is the only one here.
package com.intellij.psi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.intellij.openapi.util.TextRange;
import com.jetbrains.python.psi.PyStringLiteralExpression;
import com.jetbrains.python.psi.impl.PyStringLiteralExpressionManipulator;

public class ElementManipulators {
  @SuppressWarnings("unchecked")
  public static <T extends PsiElement> ElementManipulator<T> getManipulator(T element) {
    return element instanceof PyStringLiteralExpression ? (ElementManipulator<T>)new PyStringLiteralExpressionManipulator() : null;
  }

  /** The range of the element's value: inside the quotes of a string, else the whole text. */
  public static TextRange getValueTextRange(PsiElement element) {
    ElementManipulator<PsiElement> manipulator = getManipulator(element);
    return manipulator != null ? manipulator.getRangeInElement(element) : new TextRange(0, element.getTextLength());
  }
}
