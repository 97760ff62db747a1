// Stand-in for the host's interface: the stub of a PyFunction (the stand-in builds no stubs).
package com.jetbrains.python.psi.stubs;

import com.intellij.psi.stubs.StubElement;
import com.jetbrains.python.psi.PyFunction;

public interface PyFunctionStub extends StubElement<PyFunction> {
}
