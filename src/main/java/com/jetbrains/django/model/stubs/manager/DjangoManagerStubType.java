/*
 * Builds stubs for class attributes whose assigned value is a call and keeps only the callee's own
 * name. That name is fed to DjangoManagerIndex, so findManagerUsages can look attributes up by the
 * class they call. Stubs travel through DjangoManagerStub's serialize and deserialize.
 */
package com.jetbrains.django.model.stubs.manager;

import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubInputStream;
import com.jetbrains.python.psi.PyCallExpression;
import com.jetbrains.python.psi.PyExpression;
import com.jetbrains.python.psi.PyTargetExpression;
import com.jetbrains.python.psi.PyUtil;
import com.jetbrains.python.psi.impl.stubs.CustomTargetExpressionStubType;
import com.jetbrains.python.psi.stubs.PyTargetExpressionStub;

import java.io.IOException;

import org.jetbrains.annotations.Nullable;

/**
 * Stubs class attributes assigned a call, such as "objects = BookManager()", and indexes them in
 * DjangoManagerIndex by the name called.
 */
public class DjangoManagerStubType extends CustomTargetExpressionStubType<DjangoManagerStub> {
  @Nullable
  @Override
  public DjangoManagerStub createStub(PyTargetExpression psi) {
    // Module-level and other non-class targets get no stub.
    if (psi.getContainingClass() == null) return null;
    final PyCallExpression call = PyUtil.as(psi.findAssignedValue(), PyCallExpression.class);
    final PyExpression callee = call != null ? call.getCallee() : null;
    // getName gives the last name only, so models.Manager() and Manager() both index under
    // Manager; a callee with no name gives no stub.
    final String name = callee != null ? callee.getName() : null;
    return name != null ? new DjangoManagerStub(name) : null;
  }

  @Override
  public DjangoManagerStub deserializeStub(StubInputStream stream) throws IOException {
    return DjangoManagerStub.deserialize(stream);
  }

  @Override
  public void indexStub(PyTargetExpressionStub stub, IndexSink sink) {
    // Only targets whose stub carries a manager stub are indexed.
    final DjangoManagerStub managerStub = stub.getCustomStub(DjangoManagerStub.class);
    if (managerStub != null) {
      sink.occurrence(DjangoManagerIndex.KEY, managerStub.getManagerClass());
    }
  }
}
