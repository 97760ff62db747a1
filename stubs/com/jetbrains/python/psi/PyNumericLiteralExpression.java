// Stand-in for the host's interface: a number literal.
package com.jetbrains.python.psi;

public interface PyNumericLiteralExpression extends PyExpression {
}
