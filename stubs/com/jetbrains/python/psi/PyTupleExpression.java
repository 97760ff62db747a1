// Stand-in for the host's interface: a tuple a, b.
package com.jetbrains.python.psi;

public interface PyTupleExpression extends PySequenceExpression {
}
