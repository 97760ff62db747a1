// Stand-in for the host's interface: a Python subscription x[i].
package com.jetbrains.python.psi;

public interface PySubscriptionExpression extends PyExpression {
}
