// Stand-in for the host's class: the template path references of a Python string literal.
package com.jetbrains.python.templateLanguages;

import com.jetbrains.python.psi.PyStringLiteralExpression;

public class PyTemplateFileReferenceSet extends TemplateFileReferenceSet {
  public PyTemplateFileReferenceSet(PyStringLiteralExpression element) {
    super(element.getStringValue(), element, null);
  }
}
