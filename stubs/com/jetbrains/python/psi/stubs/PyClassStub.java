// Stand-in for the host's interface: the stub of a PyClass (the stand-in builds no stubs).
package com.jetbrains.python.psi.stubs;

import com.intellij.psi.stubs.StubElement;
import com.jetbrains.python.psi.PyClass;

public interface PyClassStub extends StubElement<PyClass> {
}
