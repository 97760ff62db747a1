// Stand-in for the host's interface: a list display [a, b].
package com.jetbrains.python.psi;

public interface PyListLiteralExpression extends PySequenceExpression {
}
