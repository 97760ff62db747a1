// Stand-in for the host's interface: extra stub data an extension keeps for an assignment target.
package com.jetbrains.python.psi.impl.stubs;

import com.intellij.psi.stubs.StubOutputStream;
import com.intellij.psi.util.QualifiedName;

import java.io.IOException;

public interface CustomTargetExpressionStub {
  Class<? extends CustomTargetExpressionStubType> getTypeClass();

  void serialize(StubOutputStream stream) throws IOException;

  QualifiedName getCalleeName();
}
