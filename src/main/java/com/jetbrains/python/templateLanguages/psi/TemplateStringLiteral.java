package com.jetbrains.python.templateLanguages.psi;

import com.jetbrains.python.psi.StringLiteralExpression;

/**
 * A string literal of a template language.
 */
public interface TemplateStringLiteral extends StringLiteralExpression {
}
