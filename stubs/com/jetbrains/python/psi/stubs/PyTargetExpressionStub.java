// Stand-in for the host's interface: the stub of an assignment target.
package com.jetbrains.python.psi.stubs;

import com.jetbrains.python.psi.impl.stubs.CustomTargetExpressionStub;

public interface PyTargetExpressionStub {
  /** The extension's stub data of the class, or null. */
  <T extends CustomTargetExpressionStub> T getCustomStub(Class<T> stubClass);
}
