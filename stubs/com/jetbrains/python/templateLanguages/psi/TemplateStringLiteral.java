// Stand-in for the host's interface: a string literal of a template language.
package com.jetbrains.python.templateLanguages.psi;

import com.jetbrains.python.psi.StringLiteralExpression;

public interface TemplateStringLiteral extends StringLiteralExpression {
}
