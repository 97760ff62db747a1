// Stand-in for the host's class: the node type of assignment targets. A target's stub keeps the data of the first
// registered custom target stub type that makes one; every such type then indexes it.
package com.jetbrains.python.psi.impl.stubs;

import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubElement;
import com.jetbrains.python.psi.PyStubElementType;
import com.jetbrains.python.psi.PyTargetExpression;
import com.jetbrains.python.psi.impl.PyTargetExpressionImpl;
import com.jetbrains.python.psi.stubs.PyTargetExpressionStub;
import host.Launcher;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PyTargetExpressionElementType extends PyStubElementType<PyTargetExpressionStub, PyTargetExpression> {
  public PyTargetExpressionElementType() {
    super("TARGET_EXPRESSION", PyTargetExpressionImpl::new);
  }

  @Nullable
  @Override
  public PyTargetExpressionStub createStub(@NotNull PyTargetExpression psi, @Nullable StubElement parentStub) {
    for (Object type : Launcher.extensions("Pythonid.customTargetExpressionStubType")) {
      CustomTargetExpressionStub custom = ((CustomTargetExpressionStubType<?>)type).createStub(psi);
      if (custom != null) {
        return new PyTargetExpressionStub() {
          @Override
          public <T extends CustomTargetExpressionStub> T getCustomStub(Class<T> stubClass) {
            return stubClass.isInstance(custom) ? stubClass.cast(custom) : null;
          }
        };
      }
    }
    return null;
  }

  @Override
  public void indexStub(@NotNull PyTargetExpressionStub stub, @NotNull IndexSink sink) {
    for (Object type : Launcher.extensions("Pythonid.customTargetExpressionStubType")) {
      ((CustomTargetExpressionStubType<?>)type).indexStub(stub, sink);
    }
  }
}
