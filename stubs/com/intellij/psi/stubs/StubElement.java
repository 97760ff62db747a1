// Stand-in for the host's interface: a node of a stub tree (the stand-in builds none).
package com.intellij.psi.stubs;

public interface StubElement<T> {
}
