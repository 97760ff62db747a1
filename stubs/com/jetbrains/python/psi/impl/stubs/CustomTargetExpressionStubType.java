// Stand-in for the host's class: an extension that keeps stub data for assignment targets and indexes it.
package com.jetbrains.python.psi.impl.stubs;

import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubInputStream;
import com.jetbrains.python.psi.PyTargetExpression;
import com.jetbrains.python.psi.stubs.PyTargetExpressionStub;

import java.io.IOException;

public abstract class CustomTargetExpressionStubType<T extends CustomTargetExpressionStub> {
  /** The stub data of the target, or null when it keeps none. */
  public abstract T createStub(PyTargetExpression psi);

  public abstract T deserializeStub(StubInputStream stream) throws IOException;

  public void indexStub(PyTargetExpressionStub stub, IndexSink sink) {
  }
}
