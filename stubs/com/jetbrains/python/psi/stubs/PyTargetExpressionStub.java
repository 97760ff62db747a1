// Stand-in for the host's interface: the stub of an assignment target.
package com.jetbrains.python.psi.stubs;

import com.intellij.psi.stubs.StubElement;
import com.jetbrains.python.psi.PyTargetExpression;
import com.jetbrains.python.psi.impl.stubs.CustomTargetExpressionStub;

public interface PyTargetExpressionStub extends StubElement<PyTargetExpression> {
  /** The extension's stub data of the class, or null. */
  <T extends CustomTargetExpressionStub> T getCustomStub(Class<T> stubClass);
}
