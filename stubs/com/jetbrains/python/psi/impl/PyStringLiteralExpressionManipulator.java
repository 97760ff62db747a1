// Stand-in for the host's class: edits a string literal's value. The stand-in edits no text.
package com.jetbrains.python.psi.impl;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.ElementManipulator;
import com.intellij.util.IncorrectOperationException;
import com.jetbrains.python.psi.PyStringLiteralExpression;

public class PyStringLiteralExpressionManipulator implements ElementManipulator<PyStringLiteralExpression> {
  @Override
  public PyStringLiteralExpression handleContentChange(PyStringLiteralExpression element, TextRange range, String newContent) {
    throw new IncorrectOperationException("the stand-in edits no text");
  }

  @Override
  public PyStringLiteralExpression handleContentChange(PyStringLiteralExpression element, String newContent) {
    throw new IncorrectOperationException("the stand-in edits no text");
  }

  /** From after the opening quote to before the closing one. */
  @Override
  public TextRange getRangeInElement(PyStringLiteralExpression element) {
    return element.getStringValueTextRanges().get(0);
  }
}
