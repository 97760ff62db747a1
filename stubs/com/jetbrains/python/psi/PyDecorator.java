// Stand-in for the host's interface: one decorator, @name or @name(arguments).
package com.jetbrains.python.psi;

public interface PyDecorator extends PyCallExpression {
}
