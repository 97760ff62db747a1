package com.jetbrains.python.templateLanguages;

import com.jetbrains.python.psi.PyStringLiteralExpression;

/**
 * The template path in a Python string literal, as in render(request, "polls/index.html").
 */
public class PyTemplateFileReferenceSet extends TemplateFileReferenceSet {
  public PyTemplateFileReferenceSet(PyStringLiteralExpression element) {
    super(element.getStringValue(), element, null);
  }
}
