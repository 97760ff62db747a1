// Stand-in for the host's interface: an expression that calls something.
package com.jetbrains.python.psi;

public interface PyCallSiteExpression extends PyExpression {
}
